/*
 * The contract between the connection layer and the client that owns a session. It carries
 * callbacks for login results, server responses, errors, lockout, messages and status reports,
 * plus queries on connection state, hot-backup settings and timing. The only default method is
 * onLoginSuccess, with an empty body, so implementers override it only when they react to a
 * completed login.
 */
package obtator.jconnection;

import java.util.Date;
import obtator.jauthentication.FieldTag;
import obtator.jauthentication.IconProvider;
import obtator.jauthentication.Responder;
import obtator.jauthentication.SessionListener;
import obtator.jclient.login.LoginMessage;
import obtator.jclient.login.LoginRequest;

public interface ConnectionListener {

    /**
     * Fields declared in an interface are implicitly public, static and final, so this and the
     * state codes below are constants even where the modifiers are left out.
     */
    public static final int DEFAULT_TIMEOUT_MS = 30 * 1000;

    /**
     * LoginMessages.isMessageSuppressed compares by reference, so callers must pass this constant
     * object itself; an equal string built elsewhere does not match.
     */
    public static final String SUPPRESS_MESSAGE_BOX_FLAG = "SUPPRESS_MESSAGE_BOX";

    /**
     * LoginMessages.isLoginCancelled and isMessageSuppressed also test this by reference, not by
     * equals.
     */
    String LOGIN_CANCELLED_MESSAGE = "Login cancelled";
    /**
     * Connection state codes run from 0 for idle to 4 for closed.
     */
    public int STATE_IDLE = 0;
    public int STATE_CONNECTING = 1;
    public int STATE_CONNECTED = 2;
    public int STATE_FAILED = 3;
    public int STATE_CLOSED = 4;
    /**
     * Pattern in SimpleDateFormat style: 24-hour time with seconds, then month/day/four-digit year
     * and time-zone name.
     */
    static final String DATE_TIME_FORMAT = "HH:mm:ss MM/dd/yyyy z";

    void notifyLoginResult(String result, Integer status, IconProvider status1, int status2);
    void notifyServerResponse(FieldTag response, Integer type, IconProvider status);
    void onLockout();
    void setAutoReconnect(boolean on);
    ConnectionManager getSessionById(int sessionId);
    void onError(DisconnectDetails error);
    void showMessage(int messageId, String message);
    void removeSession(int sessionId);
    void addListener(SessionListener listener);
    void reportStatus(int status, SessionListener listener, String message, Date date, Responder responder, boolean flag);
    void dispatchRequest(int requestType, Responder responder);
    void dispatchRequestWithReason(int requestType, Responder responder, String reason);
    void logMessage(String message);
    void runAfterConnect(Runnable runnable, Responder responder);
    void cancelRequest(int requestType, Responder responder);
    void setSilent(boolean silent);
    void runOnConnected(Runnable runnable);
    LoginMessage getLoginManager();
    String getServerName();
    LoginRequest getConnectionConfig();
    boolean isLoggedIn();
    boolean isConnecting();
    boolean isRunning();
    boolean isSecure();
    boolean isReconnecting();
    boolean isDisconnected();
    void disconnect();
    void reconnect();
    int getRetryCount();
    HotBackupStrategy getHotBackupStrategy();
    boolean isHotBackupEnabled();
    boolean isTimeoutPending();
    boolean isAuthenticated();
    boolean isClosed();
    AuthTimeoutStartegy getAuthTimeoutStrategy();
    boolean isCancelled();
    long getLastActivityTime();
    boolean hasPendingRequests();
    long getStartTime();
    boolean hasPresetEndpoint();
    boolean isSimulatedTradingSelected();
    void shutdown(boolean restart);
    boolean isReconnectExpected();
    boolean isProgressShown();
    boolean isRwModeActivating();
    void setFilesMissing(boolean missing);
    void setServerName(String serverName);
    /** The login reached LOGGEDON (the launched application took the session over). */
    default void onLoginSuccess() {
    }
}
