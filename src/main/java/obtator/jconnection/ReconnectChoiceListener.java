/*
 * Told when a connection closes and when it is set up again.
 */
package obtator.jconnection;

/**
 * Callbacks for when a connection is closed and when it is re-established.
 */
public interface ReconnectChoiceListener {

	void onClose();

	void onReconnect();
}
