/*
 * Keeps a connection's socket listener, its data buffer and its event dispatcher, together with an
 * active flag and a start timestamp for measuring elapsed time. startListening creates a
 * MessageBuffer and a SocketListener only when a config key is present, no listener is attached,
 * the socket is connected and the caller's session ID matches the current one. detachListener
 * closes that listener and, when the stream closure is to be acted on, keeps it and its buffer as
 * the "previous" pair. A disconnect event stops the dispatcher first and then detaches the
 * listener. The methods that swap the listener or dispatcher are synchronized on the instance, so
 * those swaps never interleave.
 */
package obtator.jconnection;

import java.io.IOException;

import obtator.jauthentication.AuthenticationHandler.AuthenticationType;
import obtator.jclient.login.LoginMessage;
import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;

public abstract class ConnectionBase extends BaseConnection {
	/**
	 * 128 * 1024 = 131072, the capacity given to each MessageBuffer that startListening creates.
	 */
	private static final int BUFFER_SIZE = 128 * 1024;
	protected EventDispatcher dispatcher;
	protected boolean active;
	private SocketListener listener;
	private SocketListener previousListener;
	private MessageBuffer dataBuffer;
	private MessageBuffer previousBuffer;
	/**
	 * Stays 0 until markStartTime runs, so getElapsedMillis returns the raw current time until the
	 * first mark.
	 */
	private long startTimeMillis;

	// Public methods
	public ConnectionBase(SessionSocket session) throws IOException {
		super(session);
	}

	public ConnectionBase(SessionSocket session, LoginMessage loginMessage) throws IOException {
		super(session, loginMessage);
	}

	public ConnectionBase(ConnectionSettings config) {
		super(config);
	}

	public void deactivate() {
		// Restamping here makes getElapsedMillis measure the time since deactivation.
		markStartTime();
		active = false;
	}

	public AuthenticationType getAuthenticationType() {
		return AuthenticationType.NOT_APPLICABLE;
	}

	public final long getElapsedMillis() {
		return now() - startTimeMillis;
	}

	public final void markStartTime() {
		startTimeMillis = now();
	}

	/**
	 * Single clock source for markStartTime and getElapsedMillis, so an override changes both
	 * consistently.
	 */
	public long now() {
		return System.currentTimeMillis();
	}

	/**
	 * Resets states of all Transferrable properties.
	 */
	public void resetTransferrable() {
		// With a config key, the reset is refused while a listener is attached; otherwise the
		// previous listener and buffer are both cleared. Without a key, only the previous buffer
		// is cleared and a warning is logged.
		String configKey = ConnectionSettings.getConfigKey();
		if (configKey != null) {
			if (listener != null) {
				Reporter.logWarning("Attempt to reset transferrable when connection active");
				return;
			}
			previousListener = null;
		}
		previousBuffer = null;
		if (configKey != null) {
			return;
		}
		Reporter.logWarning("Attempt to reset transferrable when connection active");
	}

	public void setActive(boolean state) {
		active = state;
	}

	public synchronized void startDispatcher(EventDispatcher dispatcher) {
		// Session 0 with killLimbo true stops whatever dispatcher is present and may wait for its
		// thread before the replacement starts.
		stopDispatcher(0, true);
		this.dispatcher = dispatcher;
		dispatcher.start();
	}

	public final synchronized void startListening(int sessionId, String socketName) throws IOException {
		String configKey = ConnectionSettings.getConfigKey();
		// When a listener is already attached the call does nothing, so an existing listener is
		// never replaced.
		if (configKey != null && listener != null) {
			return;
		}
		int currentSessionId = getSessionId();
		if (configKey == null) {
			return;
		}
		// Guards against a reconnect between the caller reading the ID and this call: if the
		// caller passes 7 but the socket is now on session 8, nothing starts and the mismatch is
		// logged.
		if (isConnected() && currentSessionId == sessionId) {
			dataBuffer = new MessageBuffer("Socket data", BUFFER_SIZE);
			listener = createListener(currentSessionId, socketName);
			listener.start();
			return;
		}
		Reporter.logInfo("Start listening aborted socket status:" + isConnected() + " sessionID:" + currentSessionId
				+ "  vs " + sessionId + "(arg)");
	}

	public final synchronized void stopListening(int sessionId) {
		detachListener(sessionId, true);
	}

	// Public get/set methods
	public MessageBuffer getDataBuffer() {
		return dataBuffer;
	}

	public EventDispatcher getDispatcher() {
		return dispatcher;
	}

	public boolean isActive() {
		return active;
	}

	// Protected methods
	protected SocketListener createListener(int currentSessionId, String socketName) throws IOException {
		return new SocketListener(currentSessionId, socketName, this);
	}

	protected SocketListener getPreviousListener() {
		return previousListener;
	}

	protected MessageBuffer getPreviousBuffer() {
		return previousBuffer;
	}

	/**
	 * Returns the listener it closed, or null when none is attached or the session does not match.
	 * Session 0 acts as a wildcard only when a config key is set.
	 */
	public final synchronized SocketListener detachListener(int sessionId, boolean noActionOnStreamClosed) {
		String configKey = ConnectionSettings.getConfigKey();
		if (listener == null) {
			return null;
		}
		if ((configKey != null && sessionId == 0) || sessionId == listener.getConnectionId()) {
			SocketListener tmpListener = listener;
			listener.closeStream(noActionOnStreamClosed);
			if (configKey != null) {
				// When closure is acted on (flag false), the closed listener and its buffer are
				// kept for getPreviousListener and getPreviousBuffer.
				if (!noActionOnStreamClosed) {
					previousListener = listener;
					previousBuffer = dataBuffer;
				}
				// Clearing both fields lets a later startListening attach a fresh listener.
				listener = null;
				dataBuffer = null;
			}
			return tmpListener;
		}
		Reporter.logInfoText("Cannot stopListening, reconnect occurred. Aborted:" + sessionId);
		return null;
	}

	@Override
	protected void onConnected() {
	}

	@Override
	public abstract void handleMessage(final int messageId, final LoginMessage payload) throws IOException;

	/**
	 * Stops the dispatcher and detaches the listener of the disconnected session.
	 */
	@Override
	public synchronized void handleEvent(DisconnectDetails details) {
		// killLimbo false means this never waits on the dispatcher thread.
		stopDispatcher(details.getSessionId(), false);
		// With a config key the event flag is inverted: a flag of true becomes false, which keeps
		// the detached listener and buffer as the previous pair.
		boolean wantListenerDropped = ConnectionSettings.getConfigKey() != null ? !details.isFlag() : details.isFlag();
		detachListener(details.getSessionId(), wantListenerDropped);
	}

	/**
	 * Detaches the listener of the specified session.
	 * 
	 * @param sessionId The socket session ID to detach the listener from.
	 */
	public void disconnect(int sessionId) {
		detachListener(sessionId, true);
	}

	/**
	 * Stops the Dispatcher, be default will not wait for long for graceful stop.
	 * 
	 * @param killLimbo
	 *            If false will silently exit, otherwise if thread not get killed
	 *            will generate general error.
	 * @return true if dispatcher was stopped.
	 */
	public synchronized boolean stopDispatcher(int sessionId, boolean killLimbo) {
		String configKey = ConnectionSettings.getConfigKey();
		if (dispatcher == null) {
			return false;
		}
		if (configKey == null) {
			return (sessionId & 1) != 0;
		}
		// Session 0 stops whichever dispatcher is present; any other ID must match the
		// dispatcher's own session.
		if (sessionId != 0 && sessionId != dispatcher.getSessionId()) {
			Reporter.logInfoText("Cannot stopDispatching, reconnect occurred. Aborted:" + sessionId);
			return false;
		}
		dispatcher.interrupt();
		if (killLimbo) {
			// The caller might be the dispatch thread itself during exit processing
			if (Thread.currentThread() != dispatcher) {
				// Waits up to DISPATCHER_JOIN_TIMEOUT_MS (5000 ms). If the thread is still alive,
				// its stack trace and a warning are logged, but the reference is dropped either
				// way.
				dispatcher.awaitTermination(DISPATCHER_JOIN_TIMEOUT_MS);
				if (dispatcher.isAlive()) {
					Reporter.logInfoText("Dispatcher stack trace:");
					Reporter.logInfoText(AppFlags.joinLines(dispatcher.getStackTrace()));
					Reporter.logWarning("Error: dispatcher " + dispatcher.getName() + " would not die");
				}
			}
		}
		dispatcher = null;
		return true;
	}

	private static final int DISPATCHER_JOIN_TIMEOUT_MS = 5000;
}
