/*
 * Drives one client connection from login to application launch and reconnection. startLoginThread
 * picks an endpoint and a pre-login delay, then starts a LoginThread. When the network link is up,
 * handleMessage decides whether to encrypt the session and sends the connect request or key
 * exchange through an AuthDispatcher. completeLogin then runs a download check or
 * startApplication, which launches the application and starts heartbeats and pings. onDisconnected
 * either schedules a ReconnectTask, with its delay taken from the HeartbeatMonitor in hot-backup
 * mode or from the base class otherwise, or it ends the session. Callbacks carry a session id, and
 * a stale id (one from before a reconnection) makes most of them log and do nothing.
 */
package obtator.jconnection;

import java.awt.Window;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JOptionPane;

import obtator.download.Downloads;
import obtator.download.util.DownloadStatus;
import obtator.feature.welcome.WelcomeScreen;
import obtator.iserver.ServerRegistry;
import obtator.jauthentication.AuthDispatcher;
import obtator.jauthentication.AuthOptions;
import obtator.jauthentication.AuthenticationHandler.AuthenticationType;
import obtator.jauthentication.AuthTimeoutTracker;
import obtator.jauthentication.AuthenticationHandler;
import obtator.jauthentication.FieldTag;
import obtator.jauthentication.IconProvider;
import obtator.jauthentication.Responder;
import obtator.jauthentication.NullTimeoutTracker;
import obtator.jauthentication.WindowHelper;
import obtator.jauthentication.crypt.CipherContext;
import obtator.jauthentication.crypt.CipherStatus;
import obtator.jclient.context.IApplicationContext.UserScope;
import obtator.jclient.login.ClientContext;
import obtator.jclient.login.LoginLauncher;
import obtator.jclient.login.LoginMessage;
import obtator.jclient.login.LoginRequest;
import obtator.jclient.login.ConnectionConfig;
import obtator.jclient.readonly.ReadOnlyLaunchController;
import obtator.jconnection.validate.ValidateListener;
import obtator.jfix.FixFrame;
import obtator.jsetting.Settings;
import obtator.jutils.AppFlags;
import obtator.jutils.FuseThread;
import obtator.jutils.Reporter;
import obtator.trader.common.tag.Tags;
import obtator.trader.common.tag.TextTag;
import obtator.trader.common.url.RegionManager;
import obtator.trader.common.url.UrlSettings;

public class ConnectionManager extends ConnectionBase implements ConnectionHandle {
    /**
     * Fixed retry delay used in hot-backup mode when a broken socket is expected (RW mode
     * activation or a competition dialog), instead of the HeartbeatMonitor's delay.
     */
    private static final int RECONNECT_DELAY_MS = 500;

    private static final int MIN_DELAY_MS = 100;
    /**
     * Returned by getPingTimeout, which the constructor hands to the RateLimiter.
     */
    private static final int MAX_DELAY_MS = 5000;
    /**
     * Tags are formatted with the listener's retry count to build the reconnect message shown on
     * the welcome screen.
     */
    private static final TextTag SERVER_ERROR_TAG = new TextTag("Server_error");
    private static final TextTag NETWORK_ERROR_TAG = new TextTag("Network_error");

    /**
     * Static, so it is shared by every instance; startApplication sets it, and exitIfAborted reads
     * it to choose between disconnecting and exiting the process.
     */
    private static final AtomicBoolean startRequested = new AtomicBoolean();

    public static final int DEFAULT_PORT = 4000;
    private static final int ERROR_PORT_START = DEFAULT_PORT + 1;
    private static final int SSL_PORT_START = DEFAULT_PORT + 40;
    private static final int SSL_PORT = SSL_PORT_START + 1;
    private static final int PAPER_PORT_START = DEFAULT_PORT + 80;
    private static final int PAPER_SSL_PORT = PAPER_PORT_START + 1;
    private static final int LONG_PORT_START = 15000;
    private static final int LONG_SSL_PORT = LONG_PORT_START + 1;
    /**
     * Each pair links a plain port with its SSL counterpart: 4000/4001, 4040/4041, 4080/4081 and
     * 15000/15001; findPortPair, isSslPort and applySslPorts scan the pairs in this order.
     */
    private static final PortPair[] PORT_PAIRS = {
        new PortPair(DEFAULT_PORT, ERROR_PORT_START),
        new PortPair(SSL_PORT_START, SSL_PORT),
        new PortPair(PAPER_PORT_START, PAPER_SSL_PORT),
        new PortPair(LONG_PORT_START, LONG_SSL_PORT)
    };

    /**
     * Used as the ping interval unless a debug build overrides it through getDefaultPingInterval.
     */
    public static final int DEFAULT_TIMEOUT_MS = 1000;

    /**
     * The listener given to the constructor; it supplies the hot-backup and auth-timeout
     * strategies and receives login results, errors and shutdown requests.
     */
    private final ConnectionListener connectionConfig;

    /**
     * Creates session ciphers, tracks whether a request is pending and its timeout, and holds the
     * read-only launch settings.
     */
    private final RequestTracker requestTracker;

    /**
     * Auth-response timer: restarted for every new AuthDispatcher, and stopped on login
     * completion, on disconnect and by clearPending.
     */
    private final Responder authenticator;
    /**
     * Reset to 0 each time the application is started.
     */
    protected long lastPingTime = 0;

    /**
     * Gives the delay before each login attempt when hot backup is off.
     */
    private final RateLimiter pingScheduler;
    /**
     * Cleared by every startLoginThread call and set by startApplication; exitIfAborted uses it to
     * tell a login that has not yet launched from one that has.
     */
    private boolean fixLogonStarted;
    /**
     * Changed only through changeLogonState, and only for the current session id.
     */
    private LogonState logonState = LogonState.PRELOGON;
    /**
     * Session id recorded when the state reaches FIX_SESSION_REQUEST; isPreLogonComplete compares
     * it with the current id.
     */
    private int fixSessionConnectionId;
    /**
     * Read once per instance, when the instance is created.
     */
    private int pingInterval = getDefaultPingInterval();
    private String host;
    private int retryNumber;
    /**
     * Set by completeLogin and cleared only by a read-only-to-read-write disconnect; while true,
     * authorization failures lead to a reconnect.
     */
    private boolean loggedOn;

    private ValidateListener validateListener;

    /**
     * Pending reconnect fuse set by onDisconnected; onSocketClosed and exitIfAborted interrupt it,
     * and startLoginThread forgets it.
     */
    private FuseThread reconnectTask;

    /**
     * Stored by startLoginThread and reused by redirect and forceSslConnect for their new
     * attempts.
     */
    private LoginRequest loginRequest;
    /**
     * Located once, by the first startApplication call; until then onFrame drops every frame.
     */
    private ApplicationLauncher applicationLauncher;
    private ConnectionHandler connectionHandler;
    private long bytesSent;
    /**
     * Created only when the hot-backup strategy is on at construction; otherwise it stays null.
     */
    private HeartbeatMonitor heartbeatMonitor;
    /**
     * Decided again for each connection in handleMessage; SECURE makes the dispatcher secure the
     * session and send a key exchange before the connect request.
     */
    private CipherStatus cipherStatus = CipherStatus.UNKNOWN;

    private String sessionKey;

    /**
     * Encryption init flag, read from Settings on the first encrypted handshake and reused for
     * later connections of this instance.
     */
    private Boolean sslSetting;

    /**
     * Refreshed from the listener by mapProdToPaper.
     */
    private boolean simulatedTradingModeSelected;
    /**
     * Set when a by-design disconnect happens in hot-backup mode with a timeout pending; while it
     * is set, a broken socket retries after RECONNECT_DELAY_MS. completeLogin and each hot-backup
     * retry clear it.
     */
    private boolean competitionDialogShown;

    public ConnectionManager(ConnectionListener config) {
        // The base class is built from the login manager's connection settings.
        super(config.getLoginManager().getConnectionConfig());
        long auditDuration = config.getStartTime();
        long timeoutDraft;
        // The listener's start time seeds the RequestTracker when it is a valid long; otherwise
        // the current time is used.
        if (AppFlags.isValidLong(auditDuration)) {
            timeoutDraft = config.getStartTime();
        } else {
            timeoutDraft = System.currentTimeMillis();
        }

        this.requestTracker = new RequestTracker(this, timeoutDraft);

        boolean hotBackup = config.hasPresetEndpoint();

        // With a preset endpoint, the SSL mode and matching port come from the login manager's
        // message before the HeartbeatMonitor starts on the settings.
        if (hotBackup) {
            applyMessage(config.getLoginManager());
        }

        if (config.getHotBackupStrategy().on()) {
            this.heartbeatMonitor = new HeartbeatMonitor();
            // The monitor is started with getSettings().copy(), the endpoint as it stands at this
            // point.
            this.heartbeatMonitor.start(getSettings().copy(), config.getHotBackupStrategy());

            // The login manager reports to the monitor from now on.
            config.getLoginManager().setHandler(this.heartbeatMonitor);
        }

        // getPingTimeout is overridable; in this class it yields MAX_DELAY_MS, 5000 ms.
        this.pingScheduler = new RateLimiter(config.getLoginManager(), getPingTimeout());
        this.connectionConfig = config;

        // A real timeout tracker is used only in hot-backup mode with the AUTH_TIMEOUT strategy;
        // every other case gets a NullTimeoutTracker bound to the tracker's session id.
        if (this.connectionConfig.getHotBackupStrategy().on() && this.connectionConfig.getAuthTimeoutStrategy() == AuthTimeoutStartegy.AUTH_TIMEOUT) {
            this.authenticator = new AuthTimeoutTracker(this.requestTracker);
        } else {
            this.authenticator = new NullTimeoutTracker(this.requestTracker.getSessionId());
        }

        this.authenticator.setListener(new AuthTimeoutHandler(this));
        // Registers this instance as the current connection once all of its final fields are
        // assigned.
        Connections.setCurrent(this);
    }

    /**
     * Builds the handler by reflection, through a constructor taking a ConnectionManager;
     * setAccessible lets a non-public constructor be used. The handler is created once: later
     * calls cast the stored instance, so asking for a different class throws ClassCastException.
     * If instantiation fails, the error is logged, the field stays null and null is returned.
     */
    public <T extends ConnectionHandler> T getOrCreateHandler(Class<T> handlerClass) {
        if (this.connectionHandler == null) {
            try {
                Constructor<T> constructor = handlerClass.getDeclaredConstructor(ConnectionManager.class);
                constructor.setAccessible(true);
                this.connectionHandler = constructor.newInstance(this);
            } catch (Exception e) {
                Reporter.logError("Unable to instantiate class " + handlerClass.getName(), e);
            }
        }

        return handlerClass.cast(this.connectionHandler);
    }

    public LogonState getLogonState() {
        return this.logonState;
    }

    /**
     * Applies the state only if connectionSessionId is still the current session and returns
     * whether it did; a late callback from a replaced connection gets false and leaves the state
     * alone.
     */
    public boolean changeLogonState(int connectionSessionId, LogonState state) {
        synchronized (this) {
            if (connectionSessionId == getSessionId()) {
                Reporter.logInfo("Changing state for connection from " + this.logonState + " to " + state + " in " + this);
                this.logonState = state;
                // Each login step is timed; a login slower than the threshold is reported (once a week).
                if (state == LogonState.LOGGEDON) {
                    obtator.jclient.LoginDelayReporter.INSTANCE.turnOff();
                    this.connectionConfig.onLoginSuccess();
                } else {
                    obtator.jclient.LoginDelayReporter.INSTANCE.checkDelay("session " + connectionSessionId, state.name(), "changeLogonState " + state);
                }
                // Remembers which session reached the FIX session request, for isPreLogonComplete.
                if (this.logonState == LogonState.FIX_SESSION_REQUEST) {
                    this.fixSessionConnectionId = connectionSessionId;
                }
                return true;
            }
            Reporter.logInfo("Changing state for connection from " + this.logonState + " to " + state + " in " + this + " aborted, reconnection occurred. Aborted:" + connectionSessionId);
            return false;
        }
    }

    public RateLimiter getPingScheduler() {
        return this.pingScheduler;
    }

    public ConnectionListener getConfig() {
        return this.connectionConfig;
    }

    /**
     * If a reconnect fuse exists and the base class still reports a pending timeout, the fuse is
     * kept; otherwise it is interrupted and dropped.
     */
    @Override
    public void onSocketClosed(boolean aborted) {
        super.onSocketClosed(aborted);
        FuseThread task = this.reconnectTask;

        if (task != null) {
            if (super.isTimeoutPending()) {
                return;
            }
            task.interrupt();
            this.reconnectTask = null;
        }
    }

    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public LoginRequest getLoginRequest() {
        return this.loginRequest;
    }

    public ApplicationLauncher getApplicationLauncher() {
        return this.applicationLauncher;
    }

    private boolean isLoginReady() {
        if (this.loginRequest == null || !this.loginRequest.isValidLogin()) {
            return false;
        }

        return true;
    }

    /**
     * Copies the listener's simulated-trading selection into this instance; the log shows old and
     * new values when either of them is true.
     */
    public void mapProdToPaper() {
        boolean oldSim = this.simulatedTradingModeSelected;
        this.simulatedTradingModeSelected = this.connectionConfig.isSimulatedTradingSelected();

        if (oldSim || this.simulatedTradingModeSelected) {
            Reporter.logDebugArgs("mapProdToPaper: resetSimulatedTradingModeSelectedFlag: old=%s new=%s", Boolean.valueOf(oldSim), Boolean.valueOf(this.simulatedTradingModeSelected));
        } else {
            Reporter.logDebugArgs("mapProdToPaper: m_simulatedTradingModeSelected=%s", Boolean.valueOf(this.simulatedTradingModeSelected));
        }
    }

    /**
     * Ordinary login: no fast reconnect and no resend, so in hot-backup mode the monitor is reset
     * and the delay is 0.
     */
    public synchronized void startLogin(LoginRequest request) {
        startLoginThread(request, false, false);
    }

    public synchronized void startLoginThread(LoginRequest request, boolean fastReconnect, boolean resend) {
        this.fixLogonStarted = false;
        // Only the reference to a pending reconnect fuse is dropped here; the fuse is not
        // interrupted.
        if (this.reconnectTask != null) {
            this.reconnectTask = null;
        }

        // A login thread is never started over a live connection.
        if (isConnected()) {
            Reporter.logWarning("Can't start login thread, already connected");
            return;
        }

        int finalDelay = 0;
        this.loginRequest = request;

        // Hot-backup delay choice: a fresh login resets the monitor with delay 0, a fast reconnect
        // waits the monitor's initial delay, and a resend keeps delay 0 without a reset; the host
        // and port always come from the monitor's current endpoint. Without hot backup, the
        // RateLimiter supplies the delay.
        if (this.connectionConfig.getHotBackupStrategy().on()) {
            if (!fastReconnect && !resend) {
                this.heartbeatMonitor.reset();
            } else if (fastReconnect) {
                finalDelay = this.heartbeatMonitor.getInitialDelay();
            }

            ConnectionSettings hbNext = this.heartbeatMonitor.getCurrentEndpoint();
            setHostAndPort(hbNext.getHost(), hbNext.getPort());
        } else {
            finalDelay = getPingScheduler().nextDelayMs();
        }

        Reporter.logInfo("Prelogin delay:" + finalDelay);
        createLoginThread(this.connectionConfig, fastReconnect, finalDelay).start();
    }

    /**
     * Overridable factory; the fastReconnect flag is passed through as the thread's hotBackup
     * argument.
     */
    protected LoginThread createLoginThread(ConnectionListener config, boolean hotBackup, int delay) {
        return new LoginThread(config, this, delay, hotBackup);
    }

    @Override
    protected int getPingTimeout() {
        return MAX_DELAY_MS;
    }

    /**
     * Runs once the network link is up: it binds the settings to the login manager, chooses the
     * cipher status, resets the state to PRELOGON, starts the tracker and sends the first
     * authentication message.
     */
    @Override
    public void handleMessage(int sessionId, LoginMessage msg) throws IOException {
        if (this.validateListener != null) {
            this.validateListener.onNetworkConnectionEstablished();
        }

        LoginMessage activeConn = this.connectionConfig.getLoginManager();
        activeConn.setConnection(getSettings());
        // The connection logs in this request's user: a demo user of the settings makes it a demo login.
        if (activeConn instanceof ClientContext) {
            LoginLauncher.getConnection().setLogin(this.loginRequest, ((ClientContext) activeConn).getDemoUsers());
        }

        UserScope userScope = RegionManager.getUserScope(getSettings());
        // INSECURE unless the encryption branch below initialises a cipher.
        CipherStatus currentCipherStatus = CipherStatus.INSECURE;
        // encryption is only set up for plain connections outside server mode
        if (!AuthOptions.has(activeConn.getOptions(), "nosec") && !getSettings().isSsl() && !ServerRegistry.getServerBridge().isServerMode()) {
            LoginRequest req = this.connectionConfig.getConnectionConfig();
            String host;
            if (req.isAlternate()) {
                host = req.getAccountCode();
            } else {
                host = req.getUserName();
            }

            String hostKey = AppFlags.toKey(host);
            Settings sett = new Settings();
            if (!sett.isEncryptionDisabled(hostKey)) {
                CipherContext cipher = this.requestTracker.createCipher(sessionId, true);
                // The stored init flag is read only once and reused by later handshakes.
                if (sslSetting == null) {
                    sslSetting = sett.getEncryptionInit();
                }
                Reporter.logInfo("NSCX init:" + sslSetting);
                cipher.init(sslSetting.booleanValue());
                currentCipherStatus = CipherStatus.SECURE;
            }
        }

        this.cipherStatus = currentCipherStatus;

        // PRELOGON is set before the tracker and the dispatcher start, so the responses to the
        // request are handled in that state.
        changeLogonState(sessionId, LogonState.PRELOGON);
        this.requestTracker.onConnected();

        Reporter.logInfo("Authenticating");
        sendConnectRequest(sessionId, msg);
        // The user scope is computed from the settings before sending but applied only after the
        // request has gone out.
        if (activeConn instanceof ConnectionConfig) {
            ((ConnectionConfig) activeConn).setUserScope(userScope);
        }
    }

    private AuthDispatcher createAuthDispatcher(int sessionId, LoginMessage msg) {
        // Without hot backup, RESPONSE_TIMEOUT is always used, whatever strategy the listener
        // configures.
        AuthDispatcher dispatcher = new AuthDispatcher(sessionId, this, this.requestTracker, this.loginRequest, this.authenticator, !this.connectionConfig.getHotBackupStrategy().on() ? AuthTimeoutStartegy.RESPONSE_TIMEOUT : this.connectionConfig.getAuthTimeoutStrategy(), msg);
        if (this.cipherStatus == CipherStatus.SECURE) {
            dispatcher.secureSession();
        }
        // The timeout comes from the HeartbeatMonitor, or 0 without one; the timer is stopped,
        // reconfigured and restarted so the previous connection's countdown does not carry over.
        int timeout = this.heartbeatMonitor == null ? 0 : this.heartbeatMonitor.getAuthTimeout();
        this.authenticator.stop();
        this.authenticator.setTimeout(timeout);
        this.authenticator.start();

        if (!(this.authenticator instanceof NullTimeoutTracker)) {
            WelcomeScreen.trace("AuthDispatcher", "connect");
            // The tracker works in whole seconds, rounded up: 2500 ms gives ceil(2.5) = 3 s.
            this.requestTracker.setTimeoutSeconds((int) Math.ceil((timeout / 1000.0D)));
        }
        this.requestTracker.start();
        // The dispatcher is started before it is returned, so the caller can send through it at
        // once.
        startDispatcher(dispatcher);
        return dispatcher;
    }

    private void sendConnectRequest(int sessionId, LoginMessage msg) throws IOException {
        // Listening starts before the dispatcher exists, so no reply to the first request is
        // missed.
        startListening(sessionId, "CCP");
        AuthDispatcher authDispatcher = createAuthDispatcher(sessionId, msg);
        if (this.cipherStatus == CipherStatus.SECURE) {
            // The connect request follows once the server has started the secure session.
            Reporter.logInfo("Sending key exchange");
            authDispatcher.sendKey();
            return;
        }
        Reporter.logInfo("Sending connect request");
        authDispatcher.send(true, false);
    }

    @Override
    public synchronized void onClosedSocket(int sessionId) {
        FuseThread.startFuse("ClosedSocket", 100L, new ClosedSocketTask(this, sessionId));
    }

    /**
     * The auth dispatcher's touch happens before the lock is taken; the bytes are then processed
     * under the instance lock, which serializes them with the synchronized state changes.
     */
    public final void onDataReceived(byte[] data) throws IOException {
        if (getDispatcher() instanceof AuthDispatcher) {
            ((AuthDispatcher) getDispatcher()).touch();
        }

        synchronized (this) {
            super.processData(data);
        }
    }

    /**
     * Hands each whole FIX frame to the launched application; frames before the launch are
     * dropped.
     */
    @Override
    protected void onFrame(byte[] frame) {
        if (this.applicationLauncher == null) {
            return;
        }
        try {
            // ISO-8859-1 maps each byte to exactly one char, so every byte value reaches the FIX
            // parser; frames that fail to parse are logged and dropped.
            this.applicationLauncher.onFixMessage(getSessionId(), FixFrame.parse(new String(frame, StandardCharsets.ISO_8859_1)));
        } catch (IOException e) {
            Reporter.logWarning("Dropped FIX frame: " + e.getMessage());
        }
    }

    /**
     * Works only on a live connection: it drops the session with DISCONNECT_ON_REDIRECTION (which
     * does not trigger the monitor's final disconnect), retargets host and port, and starts a
     * fast-reconnect login.
     */
    public final synchronized void redirect(int sessionId, String host, int port) {
        if (!isConnected()) {
            Reporter.logWarning("Can't redirect, not connected");
            return;
        }

        disconnect(sessionId, DisconnectReason.DISCONNECT_ON_REDIRECTION);

        setHostAndPort(host, port);

        if (this.connectionConfig.getHotBackupStrategy().on()) {
            this.heartbeatMonitor.start(getSettings(), this.connectionConfig.getHotBackupStrategy());
        }

        // This local shadows the field of the same name; a stored SSL choice for the new endpoint
        // is applied, and without one the URL SSL state is reset.
        Boolean sslSetting = Settings.getSslSetting(getSettings());
        if (sslSetting != null) {
            applySslSetting(sslSetting.booleanValue());
        } else {
            UrlSettings.resetSsl();
        }

        Reporter.logInfo("Redirecting to " + getSettings().getDescription());
        startLoginThread(this.loginRequest, true, false);
    }

    /**
     * Reconnects over SSL only if the stored setting for these settings is true; otherwise it logs
     * and ends the session with the SSL-not-supported message.
     */
    public final synchronized void forceSslConnect() {
        Boolean sslSetting = Settings.getSslSetting(getSettings());
        if (sslSetting != null && sslSetting.booleanValue()) {
            setSsl(true);
            setHostAndPort(getSettings().getHost(), getSettings().getPort());
            Settings.saveSsl(getSettings().isSsl());

            if (this.connectionConfig.getHotBackupStrategy().on()) {
                this.heartbeatMonitor.start(getSettings(), this.connectionConfig.getHotBackupStrategy());
            }

            Reporter.logInfo("Connect with forced SSL to " + getSettings().getDescription());

            startLogin(this.loginRequest);
            return;
        }
        Reporter.logError("Cannot use SSL connection", null);
        disconnectWithMessage(getSessionId(), Tags.SSL_NOT_SUPPORTED.getText());
    }

    /**
     * After the new port is set, applyPort may swap it for its pair partner so it matches the
     * settings' SSL mode.
     */
    private void setHostAndPort(String host, int port) {
        setAddress(host);
        setPort(port);
        applyPort(getSettings());
    }

    /**
     * Continues a login after authentication only for the current, still connected session;
     * otherwise it logs and returns.
     */
    synchronized void completeLogin(int sessionId) {
        this.competitionDialogShown = false;
        if (!isConnected()) {
            Reporter.logWarning("Can't complete login, not connected");
            return;
        }

        if (sessionId != getSessionId()) {
            Reporter.logWarning("Can't continue login, reconnection occurred. Aborted:" + sessionId);
            return;
        }

        // The auth-response timer must stop here, or it could still fire and drop the
        // authenticated session.
        this.authenticator.stop();
        this.loggedOn = true;
        Reporter.logInfo("Authentication complete");

        DownloadStatus downloader = Downloads.getStatus();
        // Outside server mode, a known download source whose status is not up to date leads to a
        // download check first; otherwise the application starts at once.
        if (!ServerRegistry.getServerBridge().isServerMode() && Downloads.getSource() != null && downloader != null && !downloader.isUpToDate()) {
            startDownloadCheck(sessionId);
        } else {
            startApplication(sessionId);
        }
    }

    private void startDownloadCheck(int sessionId) {
        (new DownloadCheckTask(this, sessionId)).execute(Downloads.getSource());
    }

    /**
     * If some instance has requested an application start and this login has not yet started its
     * FIX logon, it cancels any reconnect and disconnects by design; when disconnect returns null,
     * the listener shuts down instead. In every other case, including no start requested yet, the
     * process exits with status 0.
     */
    public synchronized void exitIfAborted(int sessionId) {
        if (!this.fixLogonStarted && startRequested.get()) {
            if (this.reconnectTask != null) {
                this.reconnectTask.interrupt();
                this.reconnectTask = null;
            }

            if (disconnect(sessionId, DisconnectReason.DISCONNECT_BY_DESIGN) != null) {
                return;
            }

            this.connectionConfig.shutdown(false);
            return;
        }
        Reporter.logInfo("Application start aborted by user");
        System.exit(0);
    }

    synchronized void startApplication(int sessionId) {
        // Both flags are set before the connection check, so an early return still counts as a
        // started logon.
        this.fixLogonStarted = true;
        startRequested.set(true);
        if (!isConnected()) {
            Reporter.logWarning("Can't start fixLogon, not connected");
            return;
        }

        DownloadStatus downloader = Downloads.getStatus();

        // Missing files end the process with status 1 after printing the download report.
        if (downloader != null && !downloader.hasAllFiles()) {
            Reporter.logWarning("Cannot start application, obtator is indicating not all needed files are available");
            downloader.printReport(System.out);
            this.connectionConfig.setFilesMissing(true);
            System.exit(1);
        }

        // The launcher comes from the FixLogonHandlerHolder factory on the first call only; a
        // missing factory or any exception shows a dialog and exits.
        if (this.applicationLauncher == null) {
            try {
                ConnectionComponents locator = FixLogonHandlerHolder.getFactory();

                if (locator == null) {
                    JOptionPane.showMessageDialog(null, "Unable to locate application files.");
                    System.exit(1);
                }
                this.applicationLauncher = locator.getConnectionListener();
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, "Unable to launch application\n" + e.toString(), null, JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }
        }

        // A stale session id makes changeLogonState return false; the launch is then skipped but
        // the read-only check below still runs. A launcher that rejects the logon response ends
        // the call.
        if (changeLogonState(sessionId, LogonState.PRELOGON)) {
            if (this.applicationLauncher.handleLogonResponse(getSessionId(), this, this.loginRequest)) {
                resetStatistics();
                this.host = null;
                this.lastPingTime = 0;
                startHeartbeat();
                // Heartbeat and pings start only after the launcher accepts the logon, with
                // statistics, host and last ping time cleared first.
                startPinging(sessionId, this.pingInterval, "CCPPing");
            } else {
                return;
            }
        }
        ReadOnlyLaunchController readOnlyMode = this.requestTracker.getSettings();

        // A pending read-only change is applied by switching read-only mode on.
        if (!readOnlyMode.isChangePending()) {
            return;
        }

        readOnlyMode.setReadOnly(true);
    }

    /**
     * Closes any live session by design, moves the monitor to the next peer and applies that
     * peer's host and port; the returned value is the delay the monitor gives for the switch.
     */
    public synchronized int switchToNextBackup() {
        if (isConnected()) {
            closeConnection(new DisconnectDetails(getSessionId(), getSettings(), DisconnectReason.DISCONNECT_BY_DESIGN, "Switch to next hot backup peer"));
        }

        int newTime = this.heartbeatMonitor.switchToNext(getSettings());
        ConnectionSettings hbCall = this.heartbeatMonitor.getCurrentEndpoint();
        setHostAndPort(hbCall.getHost(), hbCall.getPort());

        return newTime;
    }

    public final synchronized void disconnectWithMessage(int sessionId, String message) {
        // Integer.MAX_VALUE is passed as the failed-auth count when the disconnect carries no
        // server result.
        disconnectWithAuthResult(sessionId, message, null, null, null, Integer.MAX_VALUE);
    }

    /**
     * When connected, the listener is told either the plain message or the server's authorization
     * result, and the session closes with DISCONNECT_AUTHORIZATION_FAILED. When not connected, the
     * validate listener hears of the abort and the listener shuts down without restart.
     */
    final synchronized void disconnectWithAuthResult(int sessionId, String message, FieldTag authorizationResult, Integer securityCode, IconProvider lastSuccessfulLoginTime, int failedAuthCount) {
        if (isConnected()) {
            String actualMessage;

            if (authorizationResult == null) {
                actualMessage = message;
                this.connectionConfig.notifyLoginResult(message, securityCode, lastSuccessfulLoginTime, failedAuthCount);
            } else {
                actualMessage = authorizationResult.getName();
                this.connectionConfig.notifyServerResponse(authorizationResult, securityCode, lastSuccessfulLoginTime);
            }

            prepareDisconnect();
            closeConnection(new DisconnectDetails(sessionId, getSettings(), DisconnectReason.DISCONNECT_AUTHORIZATION_FAILED, (actualMessage != "SUPPRESS_MESSAGE_BOX") ? actualMessage : ""));
            return;
        }

        if (this.validateListener != null) {
            this.validateListener.onNetworkConnectionAborted();
        }
        this.connectionConfig.shutdown(false);
    }

    /**
     * Ignored once logged on while the listener expects a reconnect; otherwise it is forwarded to
     * the validate listener, if one is set.
     */
    public void onNetworkConnectionDeemUnreachable() {
        if (this.loggedOn && this.connectionConfig.isReconnectExpected()) {
            return;
        }

        if (this.validateListener == null) {
            return;
        }

        this.validateListener.onNetworkConnectionDeemUnreachable();
    }

    /**
     * The session is dropped as an authorization failure before the listener handles the lockout.
     */
    public synchronized void onLockoutDisconnect(int sessionId) {
        disconnect(sessionId, DisconnectReason.DISCONNECT_AUTHORIZATION_FAILED);
        this.connectionConfig.onLockout();
    }

    /**
     * Broken sockets, missing auth or ping responses and a site down or not ready always qualify;
     * an authorization failure qualifies only after a successful logon.
     */
    private boolean shouldReconnect(DisconnectReason disconnectReason) {
        return disconnectReason == DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET || disconnectReason == DisconnectReason.NO_AUTH_RESPONSE ||
                    disconnectReason == DisconnectReason.NO_PING_RESPONSE ||
                    disconnectReason == DisconnectReason.DISCONNECT_ON_SITE_DOWN || disconnectReason == DisconnectReason.DISCONNECT_ON_SITE_NOT_READY ||
                    (disconnectReason == DisconnectReason.DISCONNECT_AUTHORIZATION_FAILED && this.loggedOn);
    }

    private boolean isRoToRwDisconnect(DisconnectReason disconnectReason) {
        return (disconnectReason == DisconnectReason.DISCONNECT_ON_RO_TO_RW);
    }

    @Override
    public synchronized void onDisconnected(DisconnectDetails disconnectEvent) {
        // The auth timer is stopped first so it cannot fire for a connection that is already gone.
        authenticator.stop();

        // Read before the base class handles the disconnect; it selects the reconnect message when
        // authentication times out.
        boolean connectionSuccess = getDispatcher() instanceof AuthDispatcher && ((AuthDispatcher) getDispatcher()).isRequestSent();

        super.onDisconnected(disconnectEvent);

        // Captured now so the disconnect message can be placed against the active window.
        Window splashIcon = WindowHelper.findActiveWindow();

        // A read-only-to-read-write switch clears the stored tokens and the logged-on flag, so
        // later authorization failures no longer reconnect.
        if (isRoToRwDisconnect(disconnectEvent.getReason())) {
            AuthenticationHandler.clearTokens();
            this.loggedOn = false;
        }

        int countdownSeconds = 0;
        if (shouldReconnect(disconnectEvent.getReason()) && isTimeoutPending()) {
            // A broken socket during a first login that still has a request pending only reports a
            // suppressed result; no reconnect is scheduled.
            if (!this.loggedOn && this.requestTracker.isPending() && disconnectEvent.getReason() == DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET) {
                this.connectionConfig.notifyLoginResult("SUPPRESS_MESSAGE_BOX", null, null, Integer.MAX_VALUE);
            } else {
                if (this.connectionConfig.isProgressShown() && WelcomeScreen.getCurrent() == null) {
                    WelcomeScreen.show(getLoginRequest().getDisplayName());
                }

                int retryDelay;
                // Hot-backup delay: the fixed short delay for expected drops, switching to the
                // next peer when the site is down or authentication got no response, and otherwise
                // the monitor's retry delay for the current settings.
                if (this.connectionConfig.getHotBackupStrategy().on()) {
                    if (disconnectEvent != null && disconnectEvent.getReason() == DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET && this.connectionConfig.isRwModeActivating()) {
                        retryDelay = RECONNECT_DELAY_MS;
                        Reporter.logInfo("Expected reconnect due RW mode activation on mobile device");
                    } else if (disconnectEvent != null && disconnectEvent.getReason() == DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET && this.competitionDialogShown) {
                        retryDelay = RECONNECT_DELAY_MS;
                        Reporter.logInfo("Expected reconnect due competition dialog shown more than 30sec. Skipping HB logic");
                    } else if (disconnectEvent == null) {
                        retryDelay = this.heartbeatMonitor.getRetryDelay(getSettings());
                    } else if (disconnectEvent.getReason() == DisconnectReason.DISCONNECT_ON_SITE_DOWN || disconnectEvent.getReason() == DisconnectReason.NO_AUTH_RESPONSE) {
                        retryDelay = this.heartbeatMonitor.switchToNext(getSettings());
                    } else {
                        retryDelay = this.heartbeatMonitor.getRetryDelay(getSettings());
                    }
                    this.competitionDialogShown = false;
                } else {
                    // Without hot backup, the base class advances the attempt counter and supplies
                    // the delay.
                    nextReconnectAttempt();
                    retryDelay = getReconnectDelay();
                }

                if (disconnectEvent != null && disconnectEvent.getReason() == DisconnectReason.NO_AUTH_RESPONSE) {
                    Reporter.logWarning("Authentication timeout");
                    // An auth timeout after the request was sent is shown as a network error; one
                    // before it was sent is shown as a server error.
                    TextTag disconnectMessageTag = (connectionSuccess ? NETWORK_ERROR_TAG : SERVER_ERROR_TAG);
                    String message = disconnectMessageTag.format(String.valueOf(this.connectionConfig.getRetryCount()));
                    if (this.connectionConfig.isProgressShown()) {
                        WelcomeScreen.showMessage(message, "wait", "reconnect");
                    }
                } else {
                    TextTag disconnectMessageTag;
                    DisconnectReason reason = disconnectEvent.getReason();
                    if (reason == DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET || reason == DisconnectReason.DISCONNECT_AUTHORIZATION_FAILED
                            || reason == DisconnectReason.DISCONNECT_ON_SITE_DOWN || reason == DisconnectReason.DISCONNECT_ON_SITE_NOT_READY) {
                        disconnectMessageTag = SERVER_ERROR_TAG;
                    } else if (reason == DisconnectReason.NO_PING_RESPONSE) {
                        disconnectMessageTag = NETWORK_ERROR_TAG;
                    } else {
                        Reporter.logError("Unexpected disconnect reason with reconnect:" + disconnectEvent, null);
                        disconnectMessageTag = SERVER_ERROR_TAG;
                    }

                    if (this.connectionConfig.isProgressShown()) {
                        String message = disconnectMessageTag.format(String.valueOf(this.connectionConfig.getRetryCount()));
                        WelcomeScreen.showMessage(message, "wait", "reconnect");
                    }
                }
                // Rounded up for the countdown: 500 ms gives 1 s, and 0 s is passed when no
                // reconnect is scheduled.
                countdownSeconds = (int) Math.ceil((retryDelay / 1000.0D));
                // Kept in a field so onSocketClosed and exitIfAborted can cancel it.
                this.reconnectTask = FuseThread.startFuse("Reconnect", retryDelay, new ReconnectTask(this));
            }
        } else if (this.connectionConfig.getHotBackupStrategy().on()) {
            // With no reconnect in hot-backup mode, any disconnect other than a by-design one or a
            // redirection is final for the monitor; a by-design disconnect with a timeout pending
            // marks the competition dialog as shown.
            if (!isDesignDisconnect(disconnectEvent) && disconnectEvent.getReason() != DisconnectReason.DISCONNECT_ON_REDIRECTION) {
                this.heartbeatMonitor.onFinalDisconnect();
            } else if (isDesignDisconnect(disconnectEvent) && disconnectEvent.getReason() == DisconnectReason.DISCONNECT_BY_DESIGN) {
                this.competitionDialogShown = true;
            }
        }

        Runnable showMessage = new DisconnectTask(this, countdownSeconds, splashIcon);

        // Outside server mode, the message task goes to AppFlags.invokeLater; in server mode it
        // runs on the current thread.
        if (!ServerRegistry.getServerBridge().isServerMode()) {
            AppFlags.invokeLater(showMessage);
        } else {
            showMessage.run();
        }
    }

    /**
     * The host field is overwritten with a marker text after the site-down disconnect.
     */
    public void onSiteDown(int sessionId) {
        disconnect(sessionId, DisconnectReason.DISCONNECT_ON_SITE_DOWN);
        setHost("SITE DOWN");
    }

    public void onSiteNotReady(int sessionId) {
        disconnect(sessionId, DisconnectReason.DISCONNECT_ON_SITE_NOT_READY);
        setHost("SITE NOT READY");
    }

    @Override
    public void onError(DisconnectDetails event) {
        this.connectionConfig.onError(event);
    }

    @Override
    public long getBytesSent() {
        return this.bytesSent;
    }

    /**
     * Adds the int count to a long total.
     */
    public void addBytesSent(int bytes) {
        this.bytesSent += bytes;
    }

    /**
     * Pings go only through the HeartbeatMonitor, and only when hot backup is on.
     */
    public void sendPing() {
        if (heartbeatMonitor == null) {
            return;
        }
        if (!connectionConfig.getHotBackupStrategy().on()) {
            return;
        }

        heartbeatMonitor.ping();
    }

    /**
     * In hot-backup mode, retargets to the given endpoint and restarts the monitor on the updated
     * settings; it does nothing otherwise.
     */
    public void forceNextConnection(ConnectionSettings hbNext) {
        if (heartbeatMonitor == null) {
            return;
        }
        if (!connectionConfig.getHotBackupStrategy().on()) {
            return;
        }

        setHostAndPort(hbNext.getHost(), hbNext.getPort());
        heartbeatMonitor.start(getSettings(), connectionConfig.getHotBackupStrategy());
        Reporter.logInfo("Forced Next connection to " + getSettings().getDescription());
    }

    @Override
    public void stopApplication() {
        if (applicationLauncher == null) {
            return;
        }
        applicationLauncher.stop();
    }

    /**
     * Closing a socket's input stream closes the socket, so the session ends without a disconnect
     * request from this side.
     */
    public synchronized void simulateDisconnect() {
        Reporter.logWarning("Simulating disconnect");
        SessionSocket s = getSessionSocket();
        if (s == null) {
            return;
        }
        try {
            s.getSocket().getInputStream().close();
        } catch (Exception exception) {
            // a failure to close the stream is ignored
        }
    }

    public static int getDefaultPingInterval() {
        // Debug builds read the interval from the communication/ping entry of the settings file,
        // with 1000 ms as the default; other builds always use 1000 ms.
        return Reporter.isDebug() ? Settings.getIntFromFile("communication", "ping", DEFAULT_TIMEOUT_MS) : DEFAULT_TIMEOUT_MS;
    }

    /**
     * A by-design reason counts only while the listener also reports a pending timeout.
     */
    private boolean isDesignDisconnect(DisconnectDetails event) {
        return (event.getReason() == DisconnectReason.DISCONNECT_BY_DESIGN &&
                this.connectionConfig.isTimeoutPending());
    }

    /**
     * The SSL mode comes from the message's settings, then the current port is moved to match it.
     */
    private void applyMessage(LoginMessage msg) {
        ConnectionSettings hostPort = msg.getConnectionConfig();
        setSsl(hostPort.isSsl());
        applyPort(hostPort);
    }

    // switches the current port to the other port of its pair when the SSL mode differs
    private void applyPort(ConnectionSettings hostPort) {
        // Example: with a port P that is the SSL member of a pair while the wanted mode is plain,
        // findPortPair(P, true) finds that pair and its plain port replaces P. A port already in
        // the wanted mode is left unchanged.
        int port = getSettings().getPort();
        boolean currentSsl = isSslPort(port);

        if (currentSsl == hostPort.isSsl()) {
            return;
        }

        PortPair newPort = findPortPair(port, currentSsl);
        // A port that is in no pair is logged and left as it is.
        if (newPort == null) {
            Reporter.logWarning("Failed to locate SSL port pair! Port:" + port + " SSL:" + currentSsl);
            return;
        }
        setPort(currentSsl ? newPort.getPort() : newPort.getSslPort());
    }

    /**
     * Linear search that returns the first pair whose SSL port (for ssl true) or plain port (for
     * ssl false) equals port, or null.
     */
    public static PortPair findPortPair(int port, boolean ssl) {
        for (PortPair pp : PORT_PAIRS) {
            if (ssl) {
                if (pp.getSslPort() == port) {
                    return pp;
                }
            } else if (pp.getPort() == port) {
                return pp;
            }
        }
        return null;
    }

    /**
     * True only for ports that are the SSL member of some pair.
     */
    public static boolean isSslPort(int port) {
        for (PortPair pp : PORT_PAIRS) {
            if (pp.getSslPort() == port) {
                return true;
            }
        }
        return false;
    }

    /**
     * An endpoint on a listed SSL port is returned as a copy with that pair's plain port and SSL
     * turned off; any other endpoint is returned as the same object.
     */
    public static ConnectionSettings applySslPorts(ConnectionSettings hostPort) {
        for (PortPair pair : PORT_PAIRS) {
            if (pair.getSslPort() == hostPort.getPort()) {
                ConnectionSettings sslHostPort = hostPort.copy();
                sslHostPort.setPort(pair.getPort());
                sslHostPort.setUseSsl(false);
                return sslHostPort;
            }
        }
        return hostPort;
    }

    public long getLastPingTime() {
        return lastPingTime;
    }

    public void setLastPingTime(long lastPingTime) {
        this.lastPingTime = lastPingTime;
    }

    public int getPingInterval() {
        return pingInterval;
    }

    public HeartbeatMonitor getHeartbeatMonitor() {
        return this.heartbeatMonitor;
    }

    public Responder getAuthenticator() {
        return authenticator;
    }

    RequestTracker getRequestTracker() {
        return requestTracker;
    }

    @Override
    public AuthenticationType getAuthenticationType() {
        return AuthenticationType.MARKET_DATA_CONNECTION;
    }

    /**
     * True once the current session has reached FIX_SESSION_REQUEST.
     */
    public boolean isPreLogonComplete() {
        return fixSessionConnectionId == getSessionId();
    }

    public int getFixSessionConnectionId() {
        return fixSessionConnectionId;
    }

    public final CipherStatus getCipherStatus() {
        return cipherStatus;
    }

    public int getRetryNumber() {
        return retryNumber;
    }

    public void setRetryNumber(int retryNumber) {
        this.retryNumber = retryNumber;
    }

    /**
     * Null until the first encrypted handshake of this instance.
     */
    public final Boolean getSslSetting() {
        return sslSetting;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setValidateListener(ValidateListener frmValidateQuotes) {
        this.validateListener = frmValidateQuotes;
    }

    public void setCipherStatus(CipherStatus cipherStatus) {
        this.cipherStatus = cipherStatus;
    }

    /**
     * Closes the connection as the login window gives up: the listener shuts down.
     */
    @Override
    public void close(boolean restart) {
        this.connectionConfig.shutdown(restart);
    }

    FuseThread getReconnectTask() {
        return this.reconnectTask;
    }

    boolean isSimulatedTradingModeSelected() {
        return this.simulatedTradingModeSelected;
    }

    /**
     * Stops the auth-response timer while the user decides about a competing session.
     */
    void clearPending() {
        this.authenticator.stop();
    }

    /**
     * Sets the SSL mode, then moves the current port to the pair member for that mode.
     */
    private void applySslSetting(boolean ssl) {
        setSsl(ssl);
        applyPort(getSettings());
    }

}
