/*
 * Callbacks that receive authentication messages, cancellation, progress and status updates.
 */
package obtator.jauthentication;

public interface ResultListener {
    void onMessage(int requestType, AuthMessage message);
    void onCancel();
    void onProgress(int percent);
    void onStatus(int category, String status);
}
