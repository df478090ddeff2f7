package obtator.jconnection.validate;

/**
 * Receives the result of a connectivity check.
 */
public interface ConnectivityStatusListener {
	/**
	 * Called at most once per check, with NONE when no result was reached.
	 */
	public void onStatus(INetworkConnectivityAcceptor.NetworkConnectivityStatus status);
}
