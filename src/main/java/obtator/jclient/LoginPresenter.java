/*
 * Adapts the connection layer's LoginSessionHandler callbacks to a LoginWindow: each result,
 * error, lockout or message becomes status text, and the controls are enabled again. Calls may
 * come from any thread, so every change to the window is queued with SwingUtilities.invokeLater
 * through showOnWindow and enableWindow. Whether the user is logged in comes from the window, and
 * it decides whether showWindow brings the window back or shuts down. Trading mode, preset
 * endpoint and login model are read from the window when the connection layer asks for them.
 */
package obtator.jclient;

import java.awt.Window;

import javax.swing.SwingUtilities;

import obtator.jauthentication.IconProvider;
import obtator.jauthentication.NoticeFrame;
import obtator.jclient.login.LoginMessage;
import obtator.jclient.login.LoginRequest;
import obtator.jconnection.ConnectionManager;
import obtator.jconnection.DisconnectDetails;
import obtator.jconnection.DisconnectReason;
import obtator.jconnection.HotBackupStrategy;
import obtator.jconnection.LoginSessionHandler;

/**
 * Connects the login window to the connection layer: starts the session for a request and shows
 * the results, errors and lockouts on the window, which is enabled again for another attempt.
 */
class LoginPresenter extends LoginSessionHandler {
	private final LoginWindow window;
	/**
	 * Fixed when the presenter is created; getStartTime reports it, and lastActivity starts equal
	 * to it.
	 */
	private final long startTime = System.currentTimeMillis();
	/**
	 * These fields are volatile, so a value written on one thread is seen by reads on others.
	 */
	private volatile long lastActivity = startTime;
	private volatile boolean autoReconnect;
	private volatile boolean silent;
	private volatile String serverName;

	LoginPresenter(LoginWindow theWindow, LoginRequest loginInfo) {
		super(loginInfo);
		this.window = theWindow;
	}

	@Override
	protected Window getOwnerWindow() {
		return this.window;
	}

	@Override
	protected Window getActiveWindow() {
		return this.window;
	}

	/**
	 * Ends the current session (a cancelled competing login, the lost session's Exit): the window
	 * comes back for the next Log In; once the login had handed the session to the application,
	 * the window closes instead, which ends the process.
	 */
	@Override
	protected void showWindow(Window shown) {
		ConnectionManager session = getSession();
		if (session != null) {
			// The current session is disconnected before anything else, so a window that comes
			// back never sits beside a live session.
			session.disconnect(session.getSessionId(), DisconnectReason.DISCONNECT_BY_DESIGN);
		}
		if (isLoggedIn()) {
			shutdown(false);
			return;
		}
		shown.setVisible(true);
		showOnWindow("");
		enableWindow();
	}

	@Override
	protected boolean isConcurrentSession() {
		return obtator.jclient.readonly.ReadOnlyLaunchController.enabled;
	}

	@Override
	public void notifyLoginResult(String result, Integer status, IconProvider icon, int failedCount) {
		lastActivity = System.currentTimeMillis();
		// The flag is compared by reference, so only the superclass's own
		// SUPPRESS_MESSAGE_BOX_FLAG object counts, not an equal string.
		if (result != null && !silent && result != SUPPRESS_MESSAGE_BOX_FLAG && isLoggedIn()) {
			// The login window is closed: the server's refusal of the session is shown in the
			// window's error dialog, which ends the lost session.
			SwingUtilities.invokeLater(() -> window.showErrorAndExit(result));
		} else if (result != null && !silent) {
			// A result told elsewhere (a prompt or notice) only clears "Connecting...".
			showOnWindow(result != SUPPRESS_MESSAGE_BOX_FLAG ? result : "");
		}
		// Runs for every result, including null and silent ones, so the controls never stay locked
		// after an attempt reports back.
		enableWindow();
	}

	/**
	 * The window saves the chosen settings folder and closes; being logged in, closing it does not end the process.
	 */
	@Override
	public void onLoginSuccess() {
		SwingUtilities.invokeLater(() -> {
			window.onLoginSuccess();
			window.dispose();
		});
	}

	@Override
	public void onLockout() {
		// The lockout notice is shown first; then the status line is cleared and the controls are
		// freed for another attempt.
		NoticeFrame.showLockout(window, null);
		showOnWindow("");
		enableWindow();
	}

	@Override
	public void setAutoReconnect(boolean on) {
		this.autoReconnect = on;
		if (on) {
			// Switched back on after a cancelled prompt ended the attempt: the window takes the next login.
			showOnWindow("");
			enableWindow();
		}
	}

	@Override
	public ConnectionManager getSessionById(int sessionId) {
		ConnectionManager session = getSession();
		// Only the current session matches: any other id returns null, and so does any id when
		// there is no session.
		return session != null && session.getSessionId() == sessionId ? session : null;
	}

	@Override
	public void onError(DisconnectDetails error) {
		String message = error.getSystemMessage();
		// Silent mode, a null message or an empty message all leave the status line alone, but the
		// window is enabled in every case.
		if (!silent && message != null && !message.isEmpty()) {
			showOnWindow(message);
		}
		enableWindow();
	}

	@Override
	public void showMessage(int messageId, String message) {
		if (!silent) {
			showOnWindow(message);
		}
	}

	@Override
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	@Override
	public void runOnConnected(Runnable runnable) {
		SwingUtilities.invokeLater(runnable);
	}

	@Override
	public LoginMessage getLoginManager() {
		return this.window.getSession().getLoginModel();
	}

	@Override
	public String getServerName() {
		return serverName;
	}

	@Override
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * The window's login handed the session to the application (the window closed).
	 */
	@Override
	public boolean isLoggedIn() {
		return window.isLoggedIn();
	}

	@Override
	public boolean isConnecting() {
		// True whenever a session object exists, whether or not it has finished connecting.
		return getSession() != null;
	}

	@Override
	public HotBackupStrategy getHotBackupStrategy() {
		// Nothing gives the strategy (README, "Left out").
		return HotBackupStrategy.OFF;
	}

	@Override
	public long getLastActivityTime() {
		return lastActivity;
	}

	@Override
	public long getStartTime() {
		return startTime;
	}

	@Override
	public boolean hasPresetEndpoint() {
		return !this.window.getSession().isAutoEndpoint();
	}

	@Override
	public boolean isSimulatedTradingSelected() {
		// The second entry of the trading mode box is paper trading.
		return window.getTradingModeField().getSelectedIndex() == 1;
	}

	/**
	 * The window closes, which ends the process.
	 */
	@Override
	public void shutdown(boolean restart) {
		// The connection is dropped right away; closing the window is queued on the event thread.
		disconnect();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				LoginPresenter.this.window.closeWindow();
			}
		});
	}

	@Override
	public boolean isReconnectExpected() {
		return autoReconnect;
	}

	@Override
	public boolean isProgressShown() {
		// Every login shows the welcome screen (WelcomeFlow), which carries the retry messages.
		return true;
	}

	@Override
	public void setFilesMissing(boolean missing) {
		// Told right before the start ends for missing files (the report on standard output, then
		// System.exit(1)): nothing is left to answer from it.
	}

	/**
	 * Both helpers queue their work with invokeLater, so the window is changed only on the event
	 * thread, whichever thread calls them.
	 */
	private void showOnWindow(final String text) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				LoginPresenter.this.window.showStatus(text);
			}
		});
	}

	private void enableWindow() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				LoginPresenter.this.window.setLoginControlsEnabled(true);
			}
		});
	}
}
