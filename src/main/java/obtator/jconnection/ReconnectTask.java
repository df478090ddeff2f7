/*
 * Event callback that reconnects the manager's config and then starts a login thread with the
 * manager's saved login request. With a config key and a logged-in config, it first sleeps in 100
 * ms steps while the config reports closed and each sleep succeeds.
 */
package obtator.jconnection;

public final class ReconnectTask implements obtator.jutils.EventCallback {
	
	final ConnectionManager owner;
	
	public ReconnectTask(final ConnectionManager connectionManager) {
		owner = connectionManager;
	}
	
	@Override
	public void handle(obtator.jutils.FuseThread parent) {
		if (ConnectionSettings.getConfigKey() != null) {
			if (owner.getConfig().isLoggedIn()) {
				// wait for the previous connection to finish closing
				while (owner.getConfig().isClosed() && obtator.jutils.AppFlags.sleepMillis(100));
			}
			owner.getConfig().reconnect();
		} else
			owner.getConfig().reconnect();
		owner.startLoginThread(owner.getLoginRequest(), false, true);
	}

}
