/*
 * Singleton that shows or raises a grouped window through its own internal methods and then
 * notifies FrontWindowDelegate. The window is always changed first, so the delegate sees the new
 * state.
 */
package obtator.jutils;

import obtator.jclient.IToFrontAsGroupWindow;

/** Shows and raises grouped windows and tells the front-window handler about it. */
public final class WindowGroupManager
{
	private static final WindowGroupManager INSTANCE = new WindowGroupManager();

	private WindowGroupManager()
	{
	}

	public static WindowGroupManager getInstance()
	{
		return INSTANCE;
	}

	public void setVisible(IToFrontAsGroupWindow window, boolean visible)
	{
		// The window's own visibility change happens before the notification.
		window.internalSetVisible(visible);
		FrontWindowDelegate.INSTANCE.notifyChanged(false, window);
	}

	public void toFront(IToFrontAsGroupWindow window)
	{
		window.internalToFront();
		// Same order as setVisible: raise first, then notify.
		FrontWindowDelegate.INSTANCE.notifyChanged(false, window);
	}

	/** Runs the window's to-front task on the event thread. */
	public static void invokeToFront(IToFrontAsGroupWindow window, Runnable toFront)
	{
		// Handed to AppFlags.invokeLaterIfNecessary.
		AppFlags.invokeLaterIfNecessary(toFront);
	}
}
