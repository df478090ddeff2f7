package obtator.jfix;

import obtator.feature.welcome.WelcomeTracker;
import obtator.feature.welcome.WelcomeWindow;
import obtator.jsetting.Settings;
import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;

/**
 * FIX-specific account and server settings.
 */
public class FixSettings {
	private static String accountId;
	private static String serverHost;
	private static String port = "9050";
	private static final String TEST_PORT_PREFIX = "9999";
	
	public static String getServerHost() {
		return serverHost;
	}
	public static String getAccountId() {
		return accountId;
	}
	public static String getPort() {
		return port;
	}

	public static void configure(String cmdAccount, String host) {
		accountId = cmdAccount;
		serverHost = host;
		AppFlags[] buffers = FixMessage.getBuffers();
		if (buffers == null) {
			// Normal mode only ever turns the override off, and only for an account that starts
			// with the prefix and is longer than it, e.g. "99991" but not "9999".
			if (accountId != null && accountId.startsWith(TEST_PORT_PREFIX)
					&& accountId.length() > TEST_PORT_PREFIX.length()) {
				Settings.setOverrideEnabled(false);
			}
		} else {
			// With test buffers installed, accountId must be non-null, and the override is on
			// exactly when it starts with the prefix.
			Settings.setOverrideEnabled(accountId.startsWith(TEST_PORT_PREFIX));
		}
		// Show the welcome window, if there is one
		WelcomeWindow welcomeWindow = WelcomeTracker.getWelcomeWindow();
		if (buffers == null) {
			if (welcomeWindow != null) {
				AppFlags.invokeLaterIfNecessary(new WelcomeTask(welcomeWindow));
			}
			Reporter.logInfoText(host);
		}
	}
}
