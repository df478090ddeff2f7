/*
 * Callback for windows told about changes to their group.
 */
package obtator.jutils;

/** A window the window helpers notify when its group changes. */
public interface ManagedWindow
{
	void onChanged(boolean addedOrRemoved);
}
