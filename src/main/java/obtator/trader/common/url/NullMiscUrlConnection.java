/*
 * Do-nothing AuthSessionHandler used as the session handler while MISC urls are requested. Every
 * void method ignores its arguments, every boolean query answers false, and the remaining getters
 * return fixed placeholders. MiscUrlsConnection creates an anonymous subclass that overrides
 * isRetrying2 to return true and passes it to AuthDispatcher. Its requestMiscUrls starts the fetch
 * thread only when that method is true.
 */
package obtator.trader.common.url;

import java.util.Date;

import obtator.iserver.IsvToken;
import obtator.jauthentication.AuthSessionHandler;
import obtator.jauthentication.AuthUserInfo;
import obtator.jauthentication.IconProvider;
import obtator.jauthentication.Responder;
import obtator.jauthentication.FieldTag;
import obtator.jauthentication.SessionListener;
import obtator.jauthentication.crypt.CipherSession;
import obtator.jauthentication.crypt.CipherStatus;
import obtator.jclient.login.LoginRequest;
import obtator.jclient.readonly.ReadOnlyLaunchController;

/**
 * Object used during loading MISC urls.
 */
class NullMiscUrlConnection implements AuthSessionHandler {
    /**
     * Created once per handler and returned by getSettings, so repeated calls on one handler give
     * the same controller.
     */
    private final ReadOnlyLaunchController readOnlyState = new ReadOnlyLaunchController();

    /**
     * Reachable only through this() from the ConnectTask-token constructor below.
     */
    private NullMiscUrlConnection() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void setState(int newState) {
    }

    @Override
    public void onUserChanged(LoginRequest newInput) {
    }

    @Override
    public void showError(int message, String match) {
    }

    @Override
    public void notifyAuth(int targetState, FieldTag origin) {
    }

    @Override
    public void notifyAuthWithIcon(int targetState, FieldTag origin, IconProvider icon) {
    }

    @Override
    public void onMessage(int messageId, String message, int connectionId) {
    }

    @Override
    public void setRetries(int retriesCount) {
    }

    @Override
    public void setTimeout(int timeout) {
    }

    @Override
    public void setErrorCode(int errorCode) {
    }

    @Override
    public void disconnect() {
    }

    @Override
    public void connect() {
    }

    @Override
    public void setProgress(int progress) {
    }

    @Override
    public void setStep(int step) {
    }

    @Override
    public void setAttempt(int attemptNumber) {
    }

    @Override
    public void setListener(SessionListener newListener) {
    }

    @Override
    public void startAuthentication(int session, SessionListener listener, String requestId, Date startTime, Responder responder, boolean pmmSecurityDumb) {
    }

    @Override
    public void scheduleTimeout(int requestId, Responder actualListener) {
    }

    @Override
    public void cancelTimeout(int requestId, Responder actualListener) {
    }

    @Override
    public void runWithTimeout(Runnable task, Responder actualListener) {
    }

    @Override
    public void resetTimeout(int requestId, Responder actualListener) {
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isRetrying() {
        return false;
    }

    @Override
    public boolean isEncrypted() {
        return false;
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    @Override
    public AuthUserInfo getUser() {
        // Returns the anonymous user rather than null.
        return AuthUserInfo.ANONYMOUS;
    }

    @Override
    public String getUserName() {
        // A fixed descriptive label stands in for a real user name.
        return "Misc Url requestor connection";
    }

    @Override
    public String getPassword() {
        // Password, server info, server url and session id all come back null here, so callers of
        // these getters receive null.
        return null;
    }

    @Override
    public IsvToken getServerInfo() {
        return null;
    }

    @Override
    public boolean isConnecting() {
        return false;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean isAuthenticated() {
        return false;
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    /**
     * Returns false in this class. With it, requestMiscUrls returns false and starts no thread,
     * whatever the root. This is why MiscUrlsConnection's subclass overrides it to return true.
     */
    @Override
    public boolean isRetrying2() {
        return false;
    }

    @Override
    public boolean isSecure() {
        return false;
    }

    @Override
    public ReadOnlyLaunchController getSettings() {
        return readOnlyState;
    }

    @Override
    public String getServerUrl() {
        return null;
    }

    @Override
    public void logEvent(int messageId, String message) {
    }

    @Override
    public boolean needsPasswordChange() {
        return false;
    }

    @Override
    public CipherSession getCipherFor(int cipherId, boolean encryptSessionCiphers) {
        // Returns null for every cipherId; the status below always reports UNKNOWN.
        return null;
    }

    @Override
    public CipherStatus getCipherStatus() {
        return CipherStatus.UNKNOWN;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public void setServerName(String serverName) {
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public String getSessionId() {
        return null;
    }

    @Override
    public void setHost(String host) {
    }

    @Override
    public void clearState() {
    }

    @Override
    public boolean isPending() {
        return false;
    }

    /**
     * The ConnectTask argument is ignored and may be null, as MiscUrlsConnection passes
     * (ConnectTask) null. Having this parameter makes it the only constructor open to the package.
     */
    NullMiscUrlConnection(ConnectTask token) {
        this();
    }
}
