/*
 * Subclass of NetworkMonitor that adds only a static check.
 */
package obtator.jconnection.validate;

import obtator.jclient.login.LoginMessage;
import obtator.jconnection.ConnectionManager;

/**
 * The network monitor under the name the login window gives it.
 */
public class ConnectionValidator extends NetworkMonitor {

	public ConnectionValidator(ConnectionManager connection) {
		super(connection);
	}

	/**
	 * True when the ISP connectivity check applies to this login.
	 */
	public static boolean isRequired(LoginMessage config) {
		// Passes the login message straight to the inherited isConnectionBlocked.
		return isConnectionBlocked(config);
	}
}
