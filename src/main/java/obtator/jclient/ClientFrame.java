/*
 * Lets other code reset a login window's status, reach its connection listener, or restart the
 * login.
 */
package obtator.jclient;

import obtator.jconnection.ConnectionListener;

/**
 * A window that runs a login and can start it again.
 */
public interface ClientFrame {
	void resetStatus();

	ConnectionListener getConnectionPanel();

	void restartLogin();
}
