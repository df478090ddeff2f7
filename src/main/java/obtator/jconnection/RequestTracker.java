/*
 * Adapts a ConnectionManager to the authentication layer's session-handler callbacks: queries read
 * the manager or its config, and result callbacks go to the manager's disconnect, redirect and
 * site handlers. Whether ConnectionSettings.getConfigKey() is non-null changes behavior
 * throughout; with a key, many calls use the config as an ExtendedAuthSessionHandler only in demo
 * mode, and otherwise log or return fixed values. Its state is the login state, a loginInProgress
 * flag that only scheduleTimeout raises, a cipher session kept by getCipherFor, and a closed flag
 * that clearState sets.
 */
package obtator.jconnection;

import java.util.Date;

import obtator.jauthentication.TokenType;
import obtator.jauthentication.crypt.CipherStatus;

class RequestTracker implements obtator.jauthentication.AuthSessionHandler, obtator.jauthentication.ExtendedAuthSessionHandler {

	private final String sessionId;
	/**
	 * Raised only in scheduleTimeout when a config key is set; many other callbacks clear it, and
	 * needsPasswordChange reports it.
	 */
	private boolean loginInProgress;
	/**
	 * Last session built by getCipherFor; with a config key it is handed back while its block size
	 * equals the requested version.
	 */
	private obtator.jauthentication.crypt.CipherSession cipher;
	private final obtator.jclient.readonly.ReadOnlyLaunchController readonlyStore;
	final ConnectionManager connection;
	/**
	 * Login state: DONE at construction, INIT after disconnect(), AUTH after connect(), and DONE
	 * again after the result and failure callbacks; isCtci reads it.
	 */
	private JTSAuthConnection.AuthClientState state;
	/**
	 * Set by clearState and reported by isPending; nothing in this class resets it, so it stays
	 * true once set.
	 */
	private boolean closed;
	/**
	 * Answer time of the current attempt in whole seconds, mirrored from a timeout responder.
	 */
	private int timeoutSeconds;

	/**
	 * The long session id is stored as the string NsConnectRequest.toHexTime makes of it, which
	 * getSessionId returns; the read-only launch controller is made once here and returned by
	 * getSettings.
	 */
	RequestTracker(ConnectionManager manager, long sessionId) {
        connection = manager;
        state = JTSAuthConnection.AuthClientState.DONE;
		readonlyStore = new obtator.jclient.readonly.ReadOnlyLaunchController();
        this.sessionId = obtator.jauthentication.NsConnectRequest.toHexTime(sessionId);
	}

	void setTimeoutSeconds(int seconds) {
		timeoutSeconds = seconds;
	}

	/**
	 * A new authentication attempt starts, so no earlier login is in progress.
	 */
	void start() {
		loginInProgress = false;
	}

	/**
	 * Takes its session from getCipherFor, so a call may hand back or replace the stored session;
	 * with a config key and secure false, that session is null when the stored one does not match.
	 */
	obtator.jauthentication.crypt.CipherContext createCipher(int sessionId, boolean secure) {
		return obtator.jauthentication.crypt.CipherFactory.newCipher(getCipherFor(sessionId, secure), secure);
	}

	@Override
	public void reset() {
		// A failing disconnect is only logged, so auto-reconnect is still switched on afterward.
		try {
				connection.disconnect(connection.getSessionId(), DisconnectReason.DISCONNECT_BY_DESIGN);
		} catch (Exception e) {
			obtator.jutils.Reporter.logThrowable(e);
		}
		connection.getConfig().setAutoReconnect(true);
		
	}

	@Override
	public boolean isReady() {
		return connection.getConfig().isLoggedIn();
	}

	@Override
	public boolean isEnabled() {
		return connection.isSimulatedTradingModeSelected();
	}

	@Override
	public String getSessionId() {
		return sessionId;
	}
	
	@Override
	public boolean isEncrypted() {
		return  obtator.jclient.login.LoginRequest.isPaperModeFor(connection.getLoginRequest());
	}

	@Override
	public void setState(int statusCode) {
		// Removes the config's session for this code; DisconnectTask calls this with its request
		// id before it may close windows.
		connection.getConfig().removeSession(statusCode);
	}

	@Override
	public void disconnect() {
		// INIT is the only state in which the demo, non-paper branch of isCtci consults the
		// config.
		state = JTSAuthConnection.AuthClientState.INIT;
	}

	@Override
	public void connect() {
		// AUTH is the state that makes isCtci true outside that demo, non-paper branch.
		state = JTSAuthConnection.AuthClientState.AUTH;
	}

	@Override
	public boolean isCtci() {
        // With a config key, demo but not paper: false unless the state is INIT, and then the
        // config's own isCtci decides. In every other case the answer is state == AUTH, e.g. true
        // right after connect() and false after any callback that sets DONE.
        if (ConnectionSettings.getConfigKey() != null) {
			if (isDemoMode() && !isPaperMode()) {
				if (state != JTSAuthConnection.AuthClientState.INIT)
					return false;
				return ((obtator.jauthentication.ExtendedAuthSessionHandler) connection.getConfig()).isCtci();
			}
		}
		return state == JTSAuthConnection.AuthClientState.AUTH;
	}

	@Override
	public void onConnected() {
		// With a config key and no demo mode this does nothing; otherwise the config is cast
		// without a check, so it must implement ExtendedAuthSessionHandler.
		if (ConnectionSettings.getConfigKey() != null) {
			if (!isDemoMode()) {
				return;
			}
		}
		 ((obtator.jauthentication.ExtendedAuthSessionHandler) connection.getConfig()).onConnected();
		
	}

	
	@Override
	public void showError(int statusCode, String message) {
		// Disconnects with the message first, then marks the login DONE; scheduleTimeout calls
		// this with the SUPPRESS_MESSAGE_BOX text.
		connection.disconnectWithMessage(statusCode, message);
		state = JTSAuthConnection.AuthClientState.DONE;
	}

	@Override
	public void notifyAuth(int statusCode, obtator.jauthentication.FieldTag fieldTag) {
		// Passes no message text, the field tag, and Integer.MAX_VALUE as the last argument;
		// cancelTimeout sends a SUPPRESS_MESSAGE_BOX tag through here.
		connection.disconnectWithAuthResult(statusCode, null, fieldTag, null, null,	Integer.MAX_VALUE);
		state = JTSAuthConnection.AuthClientState.DONE;
	}
	
	@Override
	public void notifyAuthWithIcon(int statusCode, obtator.jauthentication.FieldTag fieldTag, obtator.jauthentication.IconProvider iconProvider) {
		// Same as notifyAuth, but the icon provider is handed on too.
		connection.disconnectWithAuthResult(statusCode, null, fieldTag, null, iconProvider,	Integer.MAX_VALUE);
		state = JTSAuthConnection.AuthClientState.DONE;
	}

	@Override
	public void onMessage(int statusCode, String message, int reason) {
		// With a config key in demo mode the config handles the message; in every other case the
		// manager redirects with the same code, text and reason.
		if (ConnectionSettings.getConfigKey() != null) {
			if (isDemoMode()) {
				 ((obtator.jauthentication.ExtendedAuthSessionHandler) connection.getConfig()).onMessage(statusCode, message, reason);
				 return;
			}
		}
		connection.redirect(statusCode, message, reason);
	}

	@Override
	public void setRetries(int statusCode) {
		// Retry and timeout notices go to the manager's site-down and site-not-ready handlers;
		// neither changes the login state.
		connection.onSiteDown(statusCode);
	}

	@Override
	public void setTimeout(int statusCode) {
		connection.onSiteNotReady(statusCode);
	}

	@Override
	public void setErrorCode(int error) {
		// Cleared before the checks, so it is false even when the login is aborted below.
		loginInProgress = false;
		final boolean checked = ConnectionSettings.getConfigKey() != null;
		// Holding the manager's monitor keeps other code synchronized on it from running between
		// the connection check, the session-id comparison and the state change.
		synchronized (connection) {
			int current = connection.isConnected() ? 1 : 0;
			// With a config key, a disconnected manager aborts, and otherwise the error code
			// itself must equal the manager's session id: connected, error 7, session id 7
			// continues, while session id 8 aborts as a reconnection. Without a key the 1 or 0
			// connection flag is what gets compared with the session id.
			if (checked) {
				if (current == 0) {
					obtator.jutils.Reporter.logInfoText("Can't complete login, not connected:" + error);
					return;
				}
				current = error;
			}
			if (current != connection.getSessionId()) {
				obtator.jutils.Reporter.logInfoText("Can't continue login, reconnection occurred. Aborted:" + error);
				return;
			}
			state = JTSAuthConnection.AuthClientState.DONE;
		}
		// Post-authentication runs on a new thread named after the code, e.g. PostAuthenticateS7,
		// started only after the lock is released.
		new obtator.jutils.NamedThread(new AuthContext(this, error), "PostAuthenticateS" + error).start();     
	}

	@Override
	public void setStep(int sessionId) {
        boolean suppressTitle = ConnectionSettings.getConfigKey() != null;
		loginInProgress = false;
		// With a config key and a demo login request the user is told demo is not available; every
		// other case reports BadUsername with 1 as the last argument.
		if (suppressTitle && connection.getLoginRequest().isDemo()) {
			connection.disconnectWithMessage(sessionId, obtator.ji18n.I18n.getString("Demo_not_available"));
		} else {
			connection.disconnectWithAuthResult(sessionId, obtator.ji18n.I18n.getString("BadUsername"),	null, null, null, 1);
		}
		state = JTSAuthConnection.AuthClientState.DONE;
	}

	@Override
	public void setProgress(int sessionId) {
        boolean suppressTitle = ConnectionSettings.getConfigKey() != null;
		loginInProgress = false;
		// Three outcomes: a demo login with a config key gets the demo bad-password text; a
		// non-empty password reset URL from the login manager gets a suppressed message box plus
		// the login-failed dialog; anything else reports BadUsername.
		if (suppressTitle && connection.getLoginRequest().isDemo()) {
			connection.disconnectWithAuthResult(sessionId, obtator.ji18n.I18n.getString("Demo_bad_password"), null, null, null, 1);
		} else if (obtator.jutils.AppFlags.isNotEmpty(connection.getConfig().getLoginManager().getPasswordResetUrl())) {
			// The settings give a password reset page: the prompt offering it replaces the message.
			connection.disconnectWithAuthResult(sessionId, ConnectionListener.SUPPRESS_MESSAGE_BOX_FLAG, null, null, null, 1);
			// The dialog opens later on the Swing event thread; its owner is the config's owner
			// window when the config is a LoginSessionHandler, else null.
			javax.swing.SwingUtilities.invokeLater(() -> AbstractLinkDialog.showLoginFailed(connection.getConfig() instanceof LoginSessionHandler ? ((LoginSessionHandler) connection.getConfig()).getOwnerWindow() : null));
		} else {
			connection.disconnectWithAuthResult(sessionId, obtator.ji18n.I18n.getString("BadUsername"),	null, null, null, 1);
		}
		state = JTSAuthConnection.AuthClientState.DONE;
	}

	@Override
	public void setAttempt(int error) {
		loginInProgress = false;
		// Lockout goes through the manager's own lockout disconnect rather than
		// disconnectWithAuthResult, and then the login ends DONE.
		connection.onLockoutDisconnect(error);
		state = JTSAuthConnection.AuthClientState.DONE;
	}

	@Override
	public void setListener(obtator.jauthentication.SessionListener listener) {
		loginInProgress = false;
		connection.getConfig().addListener(listener);
	}
	
	@Override
	public void startAuthentication(int sessionId,
			obtator.jauthentication.SessionListener listener, String login,
			Date startedAt, obtator.jauthentication.Responder finishUpdateCallback, boolean readonly) {
		loginInProgress = false;
		connection.getConfig().reportStatus(sessionId,
				listener, login, startedAt, finishUpdateCallback, readonly);
	}

	@Override
	public void scheduleTimeout(int sessionId, obtator.jauthentication.Responder finishUpdateCallback) {
		final boolean serverTwsEnabled = ConnectionSettings
				.getConfigKey() != null;
		// Stored tokens are cleared in every mode before anything else.
		obtator.jauthentication.AuthenticationHandler.clearTokens();
		// With a config key: any reconnect task is interrupted, the login is flagged in progress
		// for needsPasswordChange, and the socket is reported closed, all before the ping reset
		// and error below.
		if (serverTwsEnabled){
			if (connection.getReconnectTask() != null)
				connection.getReconnectTask().interrupt();
			 loginInProgress = true;
	         connection.onSocketClosed(false);
		}
		if (serverTwsEnabled) {
			// The ping scheduler is reset only when the hot backup strategy is off; showError then
			// disconnects with a suppressed message box and sets DONE.
			if (!connection.getConfig().getHotBackupStrategy()
					.on())
			{
				if (connection.getPingScheduler() != null)
					connection.getPingScheduler().reset();
			}
			showError(sessionId, "SUPPRESS_MESSAGE_BOX");
		}
		 // The request is dispatched in every mode, after any disconnect above.
		 connection.getConfig().dispatchRequest(sessionId,
				finishUpdateCallback);
	}

	@Override
	public void cancelTimeout(int sessionId, obtator.jauthentication.Responder finishUpdateCallback) {
		final boolean serverTwsEnabled = ConnectionSettings
				.getConfigKey() != null;
		obtator.jauthentication.AuthenticationHandler.clearTokens();
		// Same steps as scheduleTimeout, except that loginInProgress is left as it is.
		if (serverTwsEnabled) {
			if (connection.getReconnectTask() != null)
				connection.getReconnectTask().interrupt();
	           connection.onSocketClosed(false);
		}
		// Without a config key the notice is skipped whenever hot backup is on. With a key, hot
		// backup only decides the ping reset, and the notice is skipped while the server bridge is
		// active. Example: key set, hot backup on and bridge inactive gives no ping reset, but the
		// notice is sent.
		boolean suppressNotice = connection.getConfig()
				.getHotBackupStrategy().on();

		if (serverTwsEnabled)
		{
			if (suppressNotice == false) {
				if (connection.getPingScheduler() != null)
				    connection.getPingScheduler().reset();
			}
			suppressNotice = obtator.iserver.ServerRegistry.getServerBridge().isActive();
		}
		if (suppressNotice == false)
			notifyAuth(sessionId, new obtator.jauthentication.FieldTag("SUPPRESS_MESSAGE_BOX", true, 15));
		// Dispatch happens in every case, with the FIELD_15 error text name as the reason.
		connection.getConfig().dispatchRequestWithReason(sessionId,
				finishUpdateCallback, obtator.jauthentication.NsErrorText.FIELD_15.getName());
	}

	@Override
	public void runWithTimeout(Runnable runner, obtator.jauthentication.Responder finishUpdateCallback) {
		loginInProgress = false;
		connection.getConfig().runAfterConnect(runner, finishUpdateCallback);
	}

	@Override
	public void resetTimeout(int sessionId, obtator.jauthentication.Responder finishUpdateCallback) {
		connection.getConfig().cancelRequest(sessionId, finishUpdateCallback);
	}

	@Override
	public boolean isDemoMode() {
		// With a config key, demo mode needs the config to implement ExtendedAuthSessionHandler
		// and to report demo; without one, implementing the interface is enough.
		final boolean checked = ConnectionSettings.getConfigKey() != null;
		final boolean handler = connection.getConfig() instanceof obtator.jauthentication.ExtendedAuthSessionHandler;
		if (checked)
			return handler && ((obtator.jauthentication.ExtendedAuthSessionHandler) connection.getConfig()).isDemoMode();
		return handler;
	}

	@Override
	public boolean isPaperMode() {
		// Same rule as isDemoMode, using the config's isPaperMode.
		final boolean checked = ConnectionSettings.getConfigKey() != null;
		final boolean handler = connection.getConfig() instanceof obtator.jauthentication.ExtendedAuthSessionHandler;
		if (checked)
			return handler && ((obtator.jauthentication.ExtendedAuthSessionHandler) connection.getConfig()).isPaperMode();
		return handler;
	}

	@Override
	public TokenType getTokenType() {
		// Only a config key in demo mode takes the config's token type; a key without demo logs a
		// warning, and both that case and no key give PWD.
		if (ConnectionSettings.getConfigKey() != null) {
			if (isDemoMode())
				return ((obtator.jauthentication.ExtendedAuthSessionHandler) connection.getConfig()).getTokenType();
			obtator.jutils.Reporter.logWarning("Incorrect authentication mode, no token");
		}
		return TokenType.PWD;
	}

	@Override
	public obtator.jauthentication.AuthUserInfo getUser() {
        // With a config key, demo uses the config's user and non-demo the user info of
        // LoginLauncher's connection; without a key the config is cast without a check and must
        // implement ExtendedAuthSessionHandler.
        return (ConnectionSettings.getConfigKey() != null) ? (isDemoMode() ? ((obtator.jauthentication.ExtendedAuthSessionHandler) connection.getConfig()).getUser() : obtator.jclient.login.LoginLauncher.getConnection()
				.getUserInfo()) : 	((obtator.jauthentication.ExtendedAuthSessionHandler) connection.getConfig()).getUser(); 
	}

	@Override
	public void onError(int sessionId, String errorText) {
        // With a config key, only demo mode passes the error on and non-demo just logs a warning;
        // without a key the config always receives it and must implement the extended interface.
        if (ConnectionSettings.getConfigKey() != null) {
			if (isDemoMode()) {
				((obtator.jauthentication.ExtendedAuthSessionHandler) connection.getConfig()).onError(
						sessionId, errorText);
				return;
			}
			obtator.jutils.Reporter.logWarning("Incorrect authentication mode:"
					+ errorText);
		} else {
			((obtator.jauthentication.ExtendedAuthSessionHandler) connection.getConfig()).onError(sessionId,
					errorText);
		}
	
	}

	@Override
	public boolean handlePacket(int pn, byte[] data) {
        // With a config key, demo mode lets the config handle the packet, while non-demo logs and
        // returns false; without a key the packet is not read and the demo flag is returned.
        final boolean sessionIdecrypt = ConnectionSettings.getConfigKey() != null;
		final boolean isDemo = isDemoMode();
		if (sessionIdecrypt) {
			if (isDemo)
				return ((obtator.jauthentication.ExtendedAuthSessionHandler) connection.getConfig()).handlePacket(pn, data);
			obtator.jutils.Reporter.logWarning("Incorrect authentication mode sessioID:" + pn + ":" + data);
			return false;
		}
		return isDemo;
	}

	@Override
	public void onUserChanged(obtator.jclient.login.LoginRequest request) {
        // The extended handler is told only with a config key and only if the config implements
        // it; the request is copied into the connection config in every case.
        if (ConnectionSettings.getConfigKey() != null) {
			if (connection.getConfig()
					instanceof obtator.jauthentication.ExtendedAuthSessionHandler)
				((obtator.jauthentication.ExtendedAuthSessionHandler) connection.getConfig())
						.onUserChanged(request);
		}
		connection.getConfig().getConnectionConfig().copyFrom(request);
	}

	@Override
	public String getUserName() {
		// Demo mode puts proxy for in front of the manager's description.
		return (isDemoMode() ? "proxy for " : "" ) + connection.describe();
		
	}

	@Override
	public String getPassword() {
		// Both this and getServerInfo read the login manager's server info: with a config key a
		// missing manager or server info gives null, and without a key both must be present. This
		// method returns that server's host.
		obtator.jclient.login.LoginMessage configuration = connection.getConfig().getLoginManager();
        obtator.jclient.login.ServerInfo server = (ConnectionSettings.getConfigKey() != null) ? ((configuration != null) ? configuration.getServerInfo() : null) : configuration.getServerInfo();
        return (ConnectionSettings.getConfigKey() != null) ? ((server == null) ? null : server.getHost()) : server.getHost();
	}

	@Override
	public obtator.iserver.IsvToken getServerInfo() {
		obtator.jclient.login.LoginMessage configuration = connection.getConfig().getLoginManager();
        // Returns the server info's server, under the same null rules as getPassword.
        obtator.jclient.login.ServerInfo server = (ConnectionSettings.getConfigKey() != null) ? ((configuration != null) ? configuration
                .getServerInfo() : null) : configuration.getServerInfo();
        return (ConnectionSettings.getConfigKey() != null) ? ((server == null) ? null : server
                .getServer()) : server.getServer();
	}

	@Override
	public boolean isConnecting() {
		// With a config key, demo mode asks the config and non-demo returns false; without a key
		// the demo flag itself is returned. isAuthenticated, isLoggedIn and isRetrying2 follow
		// this pattern but give true in the non-demo case, and isLoggedIn asks the config's
		// isConnecting.
		final boolean checked = ConnectionSettings.getConfigKey() != null;
		final boolean demo = isDemoMode();
		if (checked)
			return demo ? ((obtator.jauthentication.ExtendedAuthSessionHandler) connection.getConfig()).isConnecting()
					: false;
		return demo;
	}

	@Override
	public boolean isConnected() {
		return connection.isConnected();
	}

	@Override
	public boolean isAuthenticated() {
		final boolean checked = ConnectionSettings.getConfigKey() != null;
		final boolean demo = isDemoMode();
		if (checked)
			return demo ? ((obtator.jauthentication.ExtendedAuthSessionHandler) connection.getConfig()).isAuthenticated()
					: true;
		return demo;
	}

	@Override
	public boolean isLoggedIn() {
		final boolean checked = ConnectionSettings.getConfigKey() != null;
		final boolean demo = isDemoMode();
		if (checked)
			return demo ? ((obtator.jauthentication.ExtendedAuthSessionHandler) connection.getConfig()).isConnecting()
					: true;
		return demo;
	}

	@Override
	public boolean isRetrying2() {
		final boolean checked = ConnectionSettings.getConfigKey() != null;
		final boolean demo = isDemoMode();
		if (checked)
			return demo ? ((obtator.jauthentication.ExtendedAuthSessionHandler) connection.getConfig()).isRetrying2()
					: true;
		return demo;
	}

	@Override
	public boolean isSecure() {
		// With a config key, a config lacking the extended interface falls back to
		// LauncherUrl.isMaxUser(); without a key the answer is whether the config implements it.
		final boolean checked = ConnectionSettings.getConfigKey() != null;
		final boolean handler = connection.getConfig() instanceof obtator.jauthentication.ExtendedAuthSessionHandler;
		if (checked)
			return handler ? ((obtator.jauthentication.ExtendedAuthSessionHandler) connection.getConfig()).isSecure() : obtator.trader.common.url.LauncherUrl
					.isMaxUser();
		return handler;
	}

	@Override
	public String getServerUrl() {
        // Non-null only with a config key in demo mode, where the config supplies it.
        return (ConnectionSettings.getConfigKey() != null) ? (isDemoMode()? ((obtator.jauthentication.ExtendedAuthSessionHandler) connection.getConfig()).getServerUrl()
				: null)
				: null;
	}

	@Override
	public obtator.jclient.readonly.ReadOnlyLaunchController getSettings() {
		return readonlyStore;
	}

	@Override
	public void logEvent(int error, String log) {
		// The log text goes in as the message, with 0 and Integer.MAX_VALUE in the other numeric
		// positions, and the login ends DONE.
		connection.disconnectWithAuthResult(error, log, null,
				0, null, Integer.MAX_VALUE);
		state = JTSAuthConnection.AuthClientState.DONE;
	}

	@Override
	public boolean needsPasswordChange() {
		// True only from scheduleTimeout with a config key until the next callback that clears
		// loginInProgress.
		return loginInProgress;
	}

	@Override
	public obtator.jauthentication.crypt.CipherSession getCipherFor(int protocolVersion, boolean secure) {
		final obtator.jauthentication.crypt.CipherSession store = cipher;
		// With a config key: stored block size 16 and request 16 returns the stored session;
		// request 8 with secure false returns null and keeps the stored one; request 8 with secure
		// true builds and stores a new version 8 session. Without a key the stored session's block
		// size is used again as the version, so cipher must already be set.
		final int version;
		if (ConnectionSettings.getConfigKey() != null) {
			// reuse the current session when it already uses the requested version
			if (cipher != null && cipher.getBlockSize() == protocolVersion)
				return store;
			if (!secure)
				return null;
			version = protocolVersion;
		} else {
			version = cipher.getBlockSize();
		}
		obtator.jauthentication.crypt.CipherSession session = obtator.jauthentication.crypt.CipherFactory
				.newSession(version);
		this.cipher = session;
		return session;
	}

	@Override
	public CipherStatus getCipherStatus() {
		return connection.getCipherStatus();
	}
	
	@Override
	public boolean isReadOnly() {
		// isReadOnly, isRetrying and isFinished answer from the config's isRunning, isConnecting
		// and isAuthenticated in that order.
		return connection.getConfig()
				.isRunning();
	}

	@Override
	public boolean isRetrying() {
		return connection.getConfig()
				.isConnecting();
	}

	@Override
	public boolean isFinished() {
		return connection.getConfig()
				.isAuthenticated();
	}

	@Override
	public void clearState() {
		closed = true;
	}

	@Override
	public boolean isPending() {
		return closed;
	}

	@Override
	public void setServerName(String paperUser) {
		// Without a config key prodUser stays equal to paperUser. With one, an empty paperUser
		// returns at once, and prodUser becomes the login request's account code or, if that is
		// empty, its alias; e.g. an empty account code and alias abc give abc.
		java.lang.String prodUser = paperUser;
        if (ConnectionSettings.getConfigKey() != null) {
			if (obtator.jutils.AppFlags.isNullOrEmpty(paperUser)) return;
			prodUser = connection.getLoginRequest().getAccountCode();
			if (obtator.jutils.AppFlags.isNullOrEmpty(prodUser))
				prodUser = connection.getLoginRequest().getAlias();
			obtator.jutils.Reporter.logInfo("CCP sent paperUser "
					+ obtator.jutils.AppFlags.encodeAuthKey(paperUser) + " for prodUser "
					+ obtator.jutils.AppFlags.encodeAuthKey(prodUser));
			// The config's server name and the login request are updated before the setting below
			// is written.
			connection.getConfig().setServerName(paperUser);
			applyUserName(paperUser);
		}
		// Whenever the method gets this far, Settings.setValue receives prodUser and the directory
		// path resolved for S followed by paperUser.
		obtator.jsetting.Settings.setValue(prodUser, obtator.jclient.login.LoginLauncher.resolveDirectoryPathAlt("S" + paperUser));
	}

	private void applyUserName(String paperUser) {
        // With a config key and simulated trading selected, copyAsPaper overwrites the current
        // request with a request for paperUser. That request has the current password, login name
        // and alias, and the current login id as its account code. In every other case paperUser
        // becomes the trading account.
        if (ConnectionSettings.getConfigKey() != null) {
			if (isEnabled()) {
				final java.lang.String alias = connection.getLoginRequest().getLoginId();
				final obtator.jclient.login.LoginRequest paperLoginRequest = new obtator.jclient.login.LoginRequest(paperUser, connection.getLoginRequest().getPassword());
				paperLoginRequest.setLoginName(connection.getLoginRequest().getLoginName());
				paperLoginRequest.setAccountCode(alias);
				paperLoginRequest.setAlias(connection.getLoginRequest().getAlias());
				connection.getLoginRequest().copyAsPaper(paperLoginRequest);
			} else
				connection.getLoginRequest().setTradingAccount(paperUser);
		} else
			connection.getLoginRequest().setTradingAccount(paperUser);
		// Listeners and the connection config see the request after either change.
		onUserChanged(connection.getLoginRequest());
	}

	@Override
	public void setHost(String userNameFromAlias) {
		final java.lang.String path;
        // With a config key an empty name aborts; otherwise the request's alias is replaced, and
        // the resulting alias is what Settings.setValue receives. Without a key the argument
        // itself is passed.
        if (ConnectionSettings.getConfigKey() != null) {
			if (obtator.jutils.AppFlags.isNullOrEmpty(userNameFromAlias)) return;
			obtator.jutils.Reporter.logInfo("CCP sent userNameFromAlias='" + obtator.jutils.AppFlags.encodeAuthKey(userNameFromAlias) + "' for alias '"
					+ obtator.jutils.AppFlags.encodeAuthKey(connection.getLoginRequest().getAlias()) + "'");
			connection.getLoginRequest().replaceAlias(userNameFromAlias);
			path = connection.getLoginRequest().getAlias();
		} else {
			path = userNameFromAlias;
		}
		 obtator.jsetting.Settings.setValue(path, obtator.jclient.login.LoginLauncher.resolveDirectoryPathAlt("S" + userNameFromAlias));
		onUserChanged(connection.getLoginRequest());
	}

	@Override
	public void setEnabled(boolean enabled) {
		boolean current = enabled;
        // With a config key the switch goes ahead only when enabled is true, a trading account is
        // set, and isEnabled() reports that simulated trading is not yet selected.
        if (ConnectionSettings.getConfigKey() != null) {
			if (!enabled) return;
			if (obtator.jutils.AppFlags.isNullOrEmpty(connection.getLoginRequest().getTradingAccount()))
				return;
			current = isEnabled();
		}
		if (current == enabled) return;
		 final java.lang.String alias = connection.getLoginRequest().getAlias();
		 // The trading account becomes the user of a paper request that replaces the current one
		 // through copyAsPaper; the account is then cleared, so with a config key a repeat call
		 // returns at the empty-account check.
		 final obtator.jclient.login.LoginRequest paperLoginRequest = new obtator.jclient.login.LoginRequest(connection.getLoginRequest().getTradingAccount(), connection.getLoginRequest().getPassword());
			paperLoginRequest.setLoginName(connection.getLoginRequest().getLoginName());
			paperLoginRequest.setAccountCode(alias);
			connection.getLoginRequest().copyAsPaper(paperLoginRequest);
			connection.getLoginRequest().setTradingAccount((String) null);
			// After listeners are told, the config is cast to LoginSessionHandler without a check
			// so it can select the new session.
			onUserChanged(connection.getLoginRequest());
			((LoginSessionHandler) connection.getConfig()).selectSession(connection.getLoginRequest());
	}
}
