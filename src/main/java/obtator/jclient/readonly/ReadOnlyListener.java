/*
 * Callback given the active read-only state after each pending-change flip.
 */
package obtator.jclient.readonly;

public interface ReadOnlyListener {
	void onReadOnlyChanged(boolean readOnly);
}
