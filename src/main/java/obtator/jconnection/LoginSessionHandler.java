/*
 * Drives a login that may compete with another session of the same account. reportStatus moves an
 * int state, starts a 30-second decision fuse and posts a SelectionRunnable that shows the
 * competition dialog. The user's answer comes back through handleCompetingSelection,
 * handleCompetingMobileRO or pokeState. Most branches depend on whether AppFlags.getFlag() is
 * non-null ("flag mode"); outside flag mode, state is read by its low bit and no dialog is posted.
 * Helper runnables and fuse callbacks reach back through the package-private peek, poke and static
 * methods, while subclasses supply the windows and the concurrent-session check.
 */
package obtator.jconnection;

import java.awt.Window;
import java.util.Date;

import javax.swing.SwingUtilities;

import obtator.feature.welcome.WelcomeTracker;
import obtator.jauthentication.FieldTag;
import obtator.jauthentication.IconProvider;
import obtator.jauthentication.ProtocolMessage;
import obtator.jauthentication.Responder;
import obtator.jauthentication.SessionListener;
import obtator.jclient.context.IApplicationContext;
import obtator.jclient.login.LoginRequest;
import obtator.jconnection.validate.NetworkMonitor;
import obtator.jutils.FuseThread;
import obtator.jutils.Reporter;
import obtator.trader.common.url.LauncherUrl;

public abstract class LoginSessionHandler implements ConnectionListener {

    private final LoginRequest loginInfo;
    private ConnectionManager session;
    private ConnectionSettings2 control;
    /**
     * Values set here: 0 after a start or terminate, 1 while the user's choice is awaited, 2 after
     * continue was chosen and a new login may follow, 3 after the read-write switch, and 4 while
     * that switch is requested.
     */
    private int state = 0;
    /**
     * Set to 1 by disconnect (and so by the constructor) and raised by each reconnect; for
     * example, after two reconnect calls getRetryCount returns 3.
     */
    private int connectCount;
    /**
     * Volatile, so a write by one thread is seen by isClosed on another.
     */
    private volatile boolean active;
    private String userName;
    /**
     * Subclass hooks: the windows used as dialog owner and as the window to close, how to re-show
     * a window, and whether the session counts as concurrent for getCompetitionType.
     */
    protected abstract Window getOwnerWindow();
    protected abstract Window getActiveWindow();
    protected abstract void showWindow(Window window);
    protected abstract boolean isConcurrentSession();

    @Override
    public LoginRequest getConnectionConfig() {
        return loginInfo;
    }

    public final ConnectionManager getSession() {
        return session;
    }

    @Override
    public int getRetryCount() {
        return connectCount;
    }

    @Override
    public boolean isTimeoutPending() {
        boolean flagSet = AppFlags.getFlag() != null;
        // In flag mode this is true only in state 1. Outside flag mode any odd state counts; for
        // example, state 3 gives true there but false in flag mode.
        return (flagSet && (state == 1)) || (!flagSet && ((state & 1) != 0));
    }

    @Override
    public boolean isAuthenticated() {
        boolean flagSet = AppFlags.getFlag() != null;
        // In flag mode this is true only in state 3. Outside flag mode it uses the same odd-state
        // test as isTimeoutPending, so the two always agree there.
        return (flagSet && (state == 3)) || (!flagSet && ((state & 1) != 0));
    }

    @Override
    public boolean isRwModeActivating() {
        // State 4: the switch to read-write was asked for, so the reconnect it brings is expected.
        return state == 4;
    }

    @Override
    public boolean isClosed() {
        return active;
    }

    /**
     * These overrides return fixed values that do not depend on state.
     */
    @Override
    public boolean isHotBackupEnabled() {
        return true;
    }

    @Override
    public boolean hasPendingRequests() {
        return false;
    }

    @Override
    public boolean isDisconnected() {
        return false;
    }

    @Override
    public AuthTimeoutStartegy getAuthTimeoutStrategy() {
        return AuthTimeoutStartegy.AUTH_TIMEOUT;
    }

    protected void setState(int state) {
        this.state = state;
    }
    
    protected void setSession(ConnectionManager session) {
        this.session = session;
    }

    protected void setControl(ConnectionSettings2 control) {
        this.control = control;
    }

    /**
     * Resets the retry count to 1, not 0; the constructor relies on this to start the count.
     */
    @Override
    public void disconnect() {
        connectCount = 1;
    }

    @Override
    public void reconnect() {
        connectCount++;
    }

    protected void setActive(boolean active) {
        this.active = active;
    }

    public void setValidator(NetworkMonitor validator) {
        this.validator = validator;
    }

    protected LoginSessionHandler(LoginRequest loginInfo) {
        this.loginInfo = loginInfo;
        disconnect();
    }

    protected ConnectionSettings2 getOrCreateControl() {
        // Only in flag mode is a missing control fetched from ConnectionRegistry and cached.
        // Otherwise this returns whatever setControl stored, possibly null.
        if ((AppFlags.getFlag() != null) && (control == null)) {
            control = ConnectionRegistry.getContext();
        }
        return control;
    }    

    @Override
    public void notifyServerResponse(FieldTag respTag, Integer respKind, IconProvider iconProvider) {
        // Forwards the tag's name and the kind, with Integer.MAX_VALUE as the last argument to
        // notifyLoginResult.
        notifyLoginResult(respTag.getName(), respKind, iconProvider, Integer.MAX_VALUE);
    }

    @Override
    public void removeSession(int reqId) {
        WelcomeTracker.recordRemoval(reqId);
    }

    /**
     * Only in flag mode does this touch the session; otherwise it returns the current session
     * unchanged, possibly null.
     */
    public ConnectionManager selectSession(LoginRequest loginInfo) {
        ConnectionManager controlSession = getSession();
        boolean flagSet = AppFlags.getFlag() != null;
        if (flagSet) {
            if (controlSession != null) {
                // A session whose settings differ from the login manager's config is disconnected
                // by design and dropped together with its validator, so a fresh ConnectionManager
                // is built below.
                if (!controlSession.getSettings().equals(getLoginManager().getConnectionConfig())) {
                    controlSession.disconnect(controlSession.getSessionId(), DisconnectReason.DISCONNECT_BY_DESIGN);
                    setSession(null);
                    if (validator != null) {
                        validator.destroy();
                    }
                    validator = null;
                }
                controlSession = getSession();
            }
        }
        if (flagSet) {
            if (controlSession == null) {
                setSession(new ConnectionManager(this));
            }
            // Order: map prod to paper, copy the request into this handler's config, then start
            // the login with the request.
            getSession().mapProdToPaper();
            getConnectionConfig().copyFrom(loginInfo);
            getSession().startLogin(loginInfo);
            controlSession = getSession();
        }
        return controlSession;
    }

    protected void showDialog(String user, Date date, Window owner, LoginCompetitionListener listener) {
        CompetitionDialog.show(owner, user, date, listener);
    }

    @Override
    public void reportStatus(int reqId, SessionListener authResponse, String user, Date date, Responder logonListener, boolean forceSelection) {
        // The previous user is kept so that a repeat logon by the same name (or both empty) can
        // allow read-write below.
        String lastUser = userName;
        boolean flagSet = AppFlags.getFlag() != null;
        userName = user;
        boolean readWriteAllowed = false;
        // Flag-mode states 2, 1 and 4 each return early. State 2 resumes the login restarted by
        // handleCompetingSelection, state 1 only restarts the decision fuse, and state 4 completes
        // the switch begun by handleCompetingMobileRO.
        if (flagSet && (state == 2)) {
            state = 0;
            authResponse.onStart();
            return;
        }
        if (flagSet && (state == 1)) {
            scheduleUserDecisionTimeout(reqId); //start waiting timeout for user decision
            return;
        }
        if (flagSet && (state == 4)) {
            switchToReadWrite(authResponse);
            return;
        }
        // Example: in flag mode at state 3, with user "a" logging on again after "a",
        // readWriteAllowed becomes true; any other state leaves it false.
        if ((flagSet && (state == 3)) || (!flagSet && (state == 2))) {
            readWriteAllowed = obtator.jutils.AppFlags.equalsOrBothEmpty(userName, lastUser);
        }
        // Every path reaching here enters state 1 and starts a new 30-second fuse; only flag mode
        // also posts the dialog.
        state = 1;
        scheduleUserDecisionTimeout(reqId); //start waiting timeout for user decision
        ConnectionManager controlSession = session;
        if (flagSet) {
            // With hot backup on, the current session's heartbeat monitor is reset, and the
            // responder is marked pending before the dialog is queued.
            if (getHotBackupStrategy().on() && (controlSession != null)) {
                controlSession.getHeartbeatMonitor().reset();
            }
            logonListener.markPending();
            SwingUtilities.invokeLater(new SelectionRunnable(this, forceSelection, readWriteAllowed, authResponse, logonListener, user, date));
        }
    }

    protected void showControlDialog(Window owner, ReconnectChoiceListener listener) {
        boolean flagSet = AppFlags.getFlag() != null;
        // Outside flag mode control must already be set.
        final boolean isOfflineMode = flagSet ? (control == null ? false : control.isOffline()) : control.isOffline();
        ReconnectDialog.show(owner, listener, isOfflineMode);
    }

    @Override
    public void dispatchRequest(int reqId, Responder listener) {
        // Marks the responder pending, drops the competing connection, then shows the reconnect
        // dialog on the event thread.
        listener.markPending();
        disconnectOnCompetition(reqId);
        Reporter.invokeLater(new ShowDialogRunnable(this));
    }

    @Override
    public void dispatchRequestWithReason(int reqId, Responder listener, String logonUrl) {
        listener.markPending();
        disconnectOnCompetition(reqId);
        // Does the same disconnect as dispatchRequest, but instead of showing a dialog it closes
        // the active window once LauncherUrl.fetch runs InvokeWindowRunnable.
        LauncherUrl.fetch(new InvokeWindowRunnable(this));
    }

    private void closeWindow(Window window) {
        if (window != null) {
            window.dispose();
        }
    }

    @Override
    public void logMessage(String message) {
    }

    @Override
    public void runAfterConnect(Runnable action, Responder logonListener) {
        // The farm-check fuse starts before the event-thread work that closes all windows and
        // shows the retry dialog.
        scheduleFarmCheck();
        SwingUtilities.invokeLater(new AuthRunnable(this, action, logonListener));
    }

    @Override
    public void cancelRequest(int reqId, Responder logonListener) {
        // SSL availability is read from the settings before the disconnect and handed to the
        // dialog. The window is captured here, on the calling thread.
        Boolean sslFlag = session.getSettings().sslAvailable();
        session.disconnect(reqId, DisconnectReason.NEED_SSL);
        logonListener.markPending();
        final Window window = getActiveWindow();
        obtator.jutils.AppFlags.invokeLaterIfNecessary(new SslDialogRunnable(this, window, sslFlag));
    }

    @Override
    public boolean isRunning() {
        // In flag mode, a selection mode matching "nosel" means not running; otherwise this is
        // running unless the mode is IBIS.
        if (AppFlags.getFlag() != null) {
            if (ProtocolMessage.matchesList(getLoginManager().getSelectionMode(), "nosel")) {
                return false;
            }
        }
        return getLoginManager().getMode() != IApplicationContext.Mode.IBIS;
    }

    @Override
    public boolean isReconnecting() {
        return true;
    }

    @Override
    public boolean isCancelled() {
        boolean flagSet = AppFlags.getFlag() != null;
        // Reports the control's demo mode; outside flag mode control must be set.
        final boolean isOfflineMode = flagSet ? (control == null ? false : control.isDemoMode()) : control.isDemoMode();
        return isOfflineMode;
    }

    @Override
    public boolean isSecure() {
        return false;
    }

    @Override
    public void addListener(SessionListener authResponse) {
        // Resets state to 0 before telling the listener to start.
        state = 0;
        authResponse.onStart();
    }

    private void switchToReadWrite(SessionListener authResponse) {
        // State 3 makes isAuthenticated true in flag mode and lets the next reportStatus compute
        // readWriteAllowed.
        state = 3;
        authResponse.onStop();
    }

    private void handleCompetingMobileRO(SessionListener authResponse) {
        boolean flagSet = AppFlags.getFlag() != null;
        Reporter.logInfo("Competing mobile RO selection: switch to RW");
        // State 4 is set first so isRwModeActivating is true during the reconnect. If already
        // connected in flag mode, the switch finishes at once; otherwise the next reportStatus in
        // state 4 finishes it.
        state = 4;
        if (flagSet) {
            if (session.isConnected()) {
                Reporter.logInfo("Switching to RW");
                switchToReadWrite(authResponse);
                return;
            }
        }
        session.startLogin(loginInfo);
    }

    private NetworkMonitor validator;

    protected void handleCompetingSelection(SessionListener authResponse, Responder logonListener) {
        Reporter.logInfo("Competing selection: disconnect another session");
        boolean flagSet = AppFlags.getFlag() != null;
        // State 2 records the continue choice. In flag mode a live session skips the reconnect:
        // pending requests are cleared, state returns to 0 and the responder completes.
        this.state = 2;
        if (flagSet) {
            if (session.isConnected()) {
                session.clearPending();
                Reporter.logInfo("Continue logon");
                this.state = 0;
                logonListener.complete();
                authResponse.onStart();
                return;
            }
        }
        session.startLogin(loginInfo);
    }

    private void scheduleUserDecisionTimeout(int sessionId) {
        // sessionId is handed to the callback, which disconnects it after 30,000 ms unless, in
        // flag mode, the state has left 1 by then.
        FuseThread.startFuse("waiting-for-user-decision", 30 * 1000 /* 30 sec */, new UserDecisionTimeoutListener(this, sessionId));
    }

    private void disconnectOnCompetition(int reqId) {
        // Pending requests are cleared before the disconnect; 500 ms later the farm check clears
        // the control state.
        session.clearPending();
        session.disconnect(reqId, DisconnectReason.DISCONNECT_BY_DESIGN);
        scheduleFarmCheck();
    }

    private void scheduleFarmCheck() {
        FuseThread.startFuse("cfd", 500, new FarmDisconnectTimeout(this));
    }

    /**
     * Package-private accessors let the helper runnables and listeners read and set state, close
     * windows and disconnect without exposing the private methods.
     */
    int peekState() {
        return state;
    }

    /**
     * Returns the value just stored.
     */
    int pokeState(int state) {
        this.state = state;
        return state;
    }

    void staticHandleCompeting(SessionListener authResponse) {
        handleCompetingMobileRO(authResponse);
    }

    void staticCloseWindow(Window window) {
        closeWindow(window);
    }

    ConnectionManager peekSession() {
        return session;
    }

    void staticDisconnect(int reqId) {
        disconnectOnCompetition(reqId);
    }
}
