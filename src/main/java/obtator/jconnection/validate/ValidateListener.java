package obtator.jconnection.validate;

/**
 * Receives changes of the network connection state.
 */
public interface ValidateListener {
	public void onNetworkConnectionEstablished();
	/**
	 * NetworkMonitor answers this by starting an ISP connectivity check.
	 */
	public void onNetworkConnectionDeemUnreachable();
	public void onNetworkConnectionAborted();
}
