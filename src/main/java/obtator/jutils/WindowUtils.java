/*
 * Applies an always-on-top state to windows, and copies it from an owner when requested.
 */
package obtator.jutils;

import java.awt.Window;

/** Window placement helpers. */
public final class WindowUtils
{
	private WindowUtils()
	{
	}

	/** Keeps the window above its owner when inheritOnTop is set and the owner is always on top. */
	public static void setupWindow(Window window, boolean inheritOnTop)
	{
		Window owner = window.getOwner();
		// An ownerless window, or one whose owner is not on top, is left as it is.
		if (inheritOnTop && owner != null && owner.isAlwaysOnTop())
			setAlwaysOnTop(window, true);
	}

	/** @return true when the platform supports it and the state was set */
	public static boolean setAlwaysOnTop(Window window, boolean onTop)
	{
		// Unsupported platforms give false without trying.
		if (!window.isAlwaysOnTopSupported())
			return false;
		try
		{
			window.setAlwaysOnTop(onTop);
			// Also true when onTop is false and the state was cleared.
			return true;
		}
		catch (SecurityException e)
		{
			// A refusal by the security manager is reported as false rather than thrown.
			return false;
		}
	}
}
