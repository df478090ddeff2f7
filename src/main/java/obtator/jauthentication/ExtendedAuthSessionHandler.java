/*
 * Contract for a login session as seen from outside. It covers mode flags for demo, paper and
 * CTCI, the token type, and connection, error and message callbacks. It also takes raw packets by
 * message code and answers status queries.
 */
package obtator.jauthentication;

import obtator.jclient.login.LoginRequest;

/** interface for login sessions. */
public interface ExtendedAuthSessionHandler {

	boolean isDemoMode();

	boolean isPaperMode();

	TokenType getTokenType();
	boolean isCtci();

	void onConnected();

	void onError(int messageCode, String message);

	boolean handlePacket(int messageCode, byte[] packet);
	
	void onMessage(int messageCode, String text, int info);

	void onUserChanged(LoginRequest user);

	AuthUserInfo getUser();

	boolean isConnecting();

	boolean isAuthenticated();

	boolean isRetrying2();
	
	boolean isSecure();

	String getServerUrl();
	
}
