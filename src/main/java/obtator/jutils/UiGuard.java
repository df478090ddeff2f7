/*
 * Fails fast with HeadlessException in a JVM without a display, before any window is built.
 */
package obtator.jutils;

import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;

/** Stops a window from being built where no display is available. */
public final class UiGuard
{
	private UiGuard()
	{
	}

	public static void check()
	{
		// Call this before creating any Swing window.
		if (GraphicsEnvironment.isHeadless())
			throw new HeadlessException();
	}
}
