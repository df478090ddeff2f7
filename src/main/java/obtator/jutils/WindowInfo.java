package obtator.jutils;

/** listener notified about a change */
public interface WindowInfo extends ManagedWindow {
	/**
	 * The flag tells listeners whether membership changed, per its name.
	 */
	public void onChanged( boolean addedOrRemoved);
}
