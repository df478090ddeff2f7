/*
 * Single shared instance; isStandalone asks the server bridge on every call, so the answer follows
 * the bridge's current state.
 */
package obtator.iserver;

/**
 * Mode of this process: standalone when it runs inside a server bridge, without a login session
 * of its own.
 */
public final class ServerMode {

	private static final ServerMode INSTANCE = new ServerMode();

	public static ServerMode getInstance() {
		return INSTANCE;
	}

	public boolean isStandalone() {
		return ServerRegistry.getServerBridge().isServerMode();
	}
}
