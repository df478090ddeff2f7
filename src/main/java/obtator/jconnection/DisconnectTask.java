/*
 * Runnable for one request id. With a config key, it removes that session through the manager's
 * RequestTracker. Otherwise, or when the bridge is inactive, it closes windows from parentWindow
 * with a no-op follow-up.
 */
package obtator.jconnection;

class DisconnectTask implements Runnable {
	final int requestId;
	final java.awt.Window parentWindow;
	final ConnectionManager owner;

	DisconnectTask(ConnectionManager owner, int requestId,
			java.awt.Window window) {
		this.owner = owner;
		this.requestId = requestId;
		parentWindow = window;
	}

	@Override
	public void run() {
		if (ConnectionSettings.getConfigKey() != null) {
			final RequestTracker requestTracker = owner.getRequestTracker();
			requestTracker.setState(requestId);
			// An active server bridge ends the task here, so no windows are closed.
			if (obtator.iserver.ServerRegistry.getServerBridge().isActive())
					return;
		}
		obtator.jauthentication.WindowHelper.closeWindowsThen(parentWindow, new EmptyRunnable(this));
	}
}
