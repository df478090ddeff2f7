/*
 * Notified of account switches, reconnect progress and host changes.
 */
package obtator.jconnection;

public abstract interface ConnectionStatusListener {
	void onAccountChanged(String prevAccount, String accountId);
	void setReconnecting(boolean isReconnecting);
	void onReconnect();
	void onHostChanged(String host);
}
