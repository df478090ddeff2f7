/*
 * Supplies the login request and connection manager for a read-only launch.
 */
package obtator.jclient.readonly;

import obtator.jclient.login.LoginRequest;
import obtator.jconnection.ConnectionManager;

public interface ReadOnlySource {
	LoginRequest getLoginContext();
	ConnectionManager getConnection();
}
