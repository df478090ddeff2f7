/*
 * Declares the methods an implementing class must provide for an authentication session, on top of
 * those inherited from Context, with no implementation of its own. Its status queries, numeric
 * setters, connect and disconnect calls, timeout calls and accessors for user, server and password
 * data therefore behave as each implementation defines, including any shared state or required
 * call order.
 */
package obtator.jauthentication;

import java.util.Date;

import obtator.iserver.IsvToken;
import obtator.jclient.login.LoginRequest;

public interface AuthSessionHandler extends Context {

	void reset();
	void setState(int txtId);
	boolean isAuthenticated();
	boolean isLoggedIn();
	/**
	 * This method is separate from isRetrying below, so an implementation must define both.
	 */
	boolean isRetrying2();

	void onUserChanged(LoginRequest user);
	void showError(int txtId, String message);
	void notifyAuth(int msgId, FieldTag optParam);
	void notifyAuthWithIcon(int txtId, FieldTag optParam, IconProvider icon);
	void onMessage(int txtId, String mode, int id);

	void setRetries(int attempt);
	void setTimeout(int timeout);
	void setErrorCode(int attempt);
	void setProgress(int attempt);
	void setStep(int step);
	void setAttempt(int attempt);

	void disconnect();
	void connect();
	void logEvent(int txtId, String message);
	
	void setListener(SessionListener listener);
	void startAuthentication(int packetId, SessionListener listener, String type, Date date, Responder responder, boolean readOnly);

	String getSessionId();
	
	/**
	 * scheduleTimeout, cancelTimeout and resetTimeout all take the same packet id and Responder
	 * pair, while runWithTimeout takes a Runnable in place of the packet id.
	 */
	void scheduleTimeout(int packetId, Responder tracker);
	void cancelTimeout(int packetId, Responder tracker);
	void runWithTimeout(Runnable task, Responder tracker);
	void resetTimeout(int packetId, Responder tracker);
	void setServerName(String text);
	void setHost(String host);

	boolean isConnecting();
	boolean isConnected();
	boolean isReady();
	AuthUserInfo getUser();
	String getUserName();
	String getPassword();		
	boolean isPending();
	boolean isSecure();
	
	String getServerUrl();
	boolean needsPasswordChange();
	
	void clearState();
	boolean isEnabled();
	void setEnabled(boolean enabled);
	IsvToken getServerInfo();
	
	boolean isReadOnly();
	boolean isRetrying();
	boolean isFinished();
	
}
