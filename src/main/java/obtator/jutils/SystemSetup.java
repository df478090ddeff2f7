/*
 * One-time process setup: installs uncaught-exception handling, then the proxy selector for all
 * later connections.
 */
package obtator.jutils;

import java.net.ProxySelector;

import jutils.ExceptionHandler;

/** Process-wide set-up done once at start: uncaught-exception logging and the proxy selector. */
public final class SystemSetup
{
	private SystemSetup()
	{
	}

	public static void init()
	{
		ExceptionHandler.install();
		// Replaces the JVM-wide default, so every URL connection opened afterwards asks
		// ProxyManager for its proxy.
		ProxySelector.setDefault(ProxyManager.getInstance());
	}
}
