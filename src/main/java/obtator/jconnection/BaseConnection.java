/*
 * Abstract base of a client connection. connect opens a plain or TLS socket, attaches it as the
 * live session and hands the first message to the subclass's handleMessage. Incoming bytes go
 * through processData, which cuts whole frames from a buffer, puts inflated compressed frames back
 * in front and passes plain frames to onFrame. A ping thread calls ping, which disconnects after a
 * silence longer than the timeout. Disconnects and errors all end in closeConnection, which acts
 * only for the current session id and only once per id, then calls the overridable hooks.
 */
package obtator.jconnection;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLSocket;

import obtator.jclient.login.LoginLauncher;
import obtator.jclient.login.LoginMessage;
import obtator.jconnection.ssl.LoginController;
import obtator.jfix.FixInflater;
import obtator.jutils.Reporter;

/**
 * One client socket to the endpoint in its settings: connects it (TLS when the settings ask for
 * SSL), sends, hands received frames on, pings and tracks the reconnect backoff. Each new socket
 * gets a new session id, and every disconnect names the session it belongs to, so a late event of
 * an older socket is ignored.
 */
public abstract class BaseConnection implements PingTarget {
	/**
	 * This limits the TCP connect for plain and TLS sockets alike; the TLS handshake that follows
	 * is not bounded by it.
	 */
	private static final int CONNECT_TIMEOUT_MS = 10000;
	/**
	 * Reconnect delays double from 1 s and stay at 30 s: 1, 2, 4, 8, 16, 30, 30 ...
	 */
	static final int RECONNECT_BASE_DELAY_MS = 1000;
	/**
	 * This also serves as the ping timeout through getPingTimeout.
	 */
	static final int RECONNECT_MAX_DELAY_MS = 30000;

	private final ConnectionSettings settings;
	/**
	 * Collects received bytes until whole frames can be cut off; it is cleared on each disconnect,
	 * so a new session starts with an empty buffer.
	 */
	private final MessageBuffer frames = new MessageBuffer("Frames", 4096);
	/**
	 * Volatile because isConnected and getSessionId read it without the lock.
	 */
	private volatile SessionSocket sessionSocket;
	private OutputStream output;
	private PingThread pingThread;
	/**
	 * Id of the last session whose disconnect was handled, or -1 for none; connect resets it, and
	 * closeConnection compares against it so that each session's disconnect is reported once.
	 */
	private int handledSessionId = -1;
	/**
	 * connect sets this, while prepareDisconnect and onSocketClosed(false) clear it.
	 */
	private boolean timeoutPending = true;
	/**
	 * Counts the attempts since the last resetStatistics; getReconnectDelay derives the delay from
	 * it.
	 */
	private int reconnectAttempts;
	/**
	 * Time in ms when data last came in; ping compares the current time against it without taking
	 * the lock, hence volatile.
	 */
	private volatile long lastReceived;

	public BaseConnection(SessionSocket session) throws IOException {
		// The settings are built from the given socket, which is attached at once, so the
		// connection is live without a call to connect.
		this(new ConnectionSettings(session));
		attach(session);
	}

	public BaseConnection(SessionSocket session, LoginMessage loginMessage) throws IOException {
		this(session);
	}

	/**
	 * Creates an unattached connection; send fails with IOException until connect has attached a
	 * socket.
	 */
	public BaseConnection(ConnectionSettings config) {
		this.settings = config;
	}

	/**
	 * Sends the first request over a freshly opened socket.
	 */
	public abstract void handleMessage(int sessionId, LoginMessage payload) throws IOException;

	/**
	 * Opens a new socket to the settings' endpoint and starts its session with handleMessage.
	 */
	public void connect(LoginMessage payload) throws IOException {
		// Both flags are reset before opening, so the new session's disconnect is not taken as
		// already handled and will be followed by a reconnect unless cleared.
		synchronized (this) {
			handledSessionId = -1;
			timeoutPending = true;
		}
		// The socket is opened outside the lock, so a slow connect or handshake does not block
		// send or closeConnection.
		Socket socket = openSocket();
		LoginLauncher.connect(socket.getInetAddress());
		int sessionId;
		synchronized (this) {
			// Attaching and reading the new id under the lock keeps send and closeConnection from
			// seeing the socket and the output stream out of step.
			attach(new SessionSocket(socket));
			sessionId = getSessionId();
		}
		Reporter.logInfo("Connected to " + settings.getDescription() + " session:" + sessionId);
		// onConnected runs before the first message, so subclass setup is in place by the time
		// handleMessage sends.
		onConnected();
		handleMessage(sessionId, payload);
	}

	private Socket openSocket() throws IOException {
		InetSocketAddress address = new InetSocketAddress(settings.getHost(), settings.getPort());
		// A plain socket is returned right after connect, while the SSL branch below also
		// completes the handshake before returning.
		if (!settings.isSsl()) {
			Socket socket = new Socket();
			socket.connect(address, CONNECT_TIMEOUT_MS);
			return socket;
		}
		SSLSocket socket;
		try {
			// The factory is requested per host, and a security failure while building the socket
			// is rethrown as an IOException, so callers handle a single exception type.
			socket = (SSLSocket) LoginController.getInstance().socketFactory(settings.getHost()).createSocket();
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException(e);
		}
		socket.connect(address, CONNECT_TIMEOUT_MS);
		// The listener is registered before startHandshake so that it sees this handshake
		// complete.
		socket.addHandshakeCompletedListener(new CertificateCheckListener(this));
		socket.startHandshake();
		return socket;
	}

	private void attach(SessionSocket session) throws IOException {
		sessionSocket = session;
		output = session.getSocket().getOutputStream();
		// Resetting the receive clock keeps ping from dropping a new session for silence that came
		// before it existed.
		lastReceived = System.currentTimeMillis();
	}

	/**
	 * Logs a server certificate that is out of its validity dates.
	 */
	static void checkPeerCertificate(BaseConnection connection, X509Certificate certificate) {
		try {
			// Only the validity dates are checked, and a failure is only logged, so the connection
			// goes on either way.
			certificate.checkValidity();
		} catch (CertificateException e) {
			Reporter.logWarning("Certificate of " + connection.getSettings() + " is not valid now: " + e.getMessage());
		}
	}

	protected void onConnected() {
	}

	public synchronized void send(byte[] data) throws IOException {
		// output is null before the first attach and after closeConnection, so sending at those
		// times fails with IOException.
		if (output == null) {
			throw new IOException("Not connected");
		}
		output.write(data);
		output.flush();
	}

	/**
	 * Called on every read: notes the time data came in (send already flushes each write).
	 */
	public void flushBuffer() {
		lastReceived = System.currentTimeMillis();
	}

	/**
	 * Hands on every whole frame of the received data, inflating compressed frames first. A
	 * partial frame waits for the data that completes it.
	 */
	public void processData(byte[] data) throws IOException {
		// Received bytes are appended after any partial frame left over from the previous call.
		frames.append(data, data.length);
		byte[] frame;
		while ((frame = frames.nextFrame()) != null) {
			if (FixMessageCompressor.isCompressed(frame)) {
				byte[] plain = FixInflater.inflate(frame, 0, frame.length);
				// The inflated bytes go back to the front of the buffer, so the loop cuts them
				// into frames before any bytes that followed the compressed frame, and a
				// compressed frame nested inside is inflated the same way.
				frames.prepend(plain, plain.length);
			} else {
				onFrame(frame);
			}
		}
	}

	/**
	 * Receives each whole plain FIX frame.
	 */
	protected void onFrame(byte[] frame) {
	}

	/**
	 * Disconnects for lack of incoming data once nothing arrived for longer than the ping timeout.
	 */
	@Override
	public void ping() {
		// Example: with the 30000 ms timeout and data last seen at time 0, a ping at 30001
		// disconnects but a ping at 30000 does not, since the test is strictly greater.
		if (isConnected() && System.currentTimeMillis() - lastReceived > getPingTimeout()) {
			disconnect(getSessionId(), DisconnectReason.NO_PING_RESPONSE);
		}
	}

	protected int getPingTimeout() {
		return RECONNECT_MAX_DELAY_MS;
	}

	public synchronized void startPinging(int sessionId, int intervalMs, String name) {
		// The previous thread is interrupted first, so only the newest ping thread is kept.
		stopPinging();
		pingThread = new PingThread(this, sessionId, intervalMs, name);
		pingThread.start();
	}

	private synchronized void stopPinging() {
		if (pingThread != null) {
			pingThread.interrupt();
			pingThread = null;
		}
	}

	public void startHeartbeat() {
		lastReceived = System.currentTimeMillis();
	}

	public synchronized void nextReconnectAttempt() {
		reconnectAttempts++;
	}

	public synchronized int getReconnectDelay() {
		// Attempts 0 and 1 give no doubling, and the count is capped at 5. Example: attempt 3
		// gives 1000 << 2 = 4000 ms, and attempt 6 gives 1000 << 5 = 32000, clipped to 30000.
		int doublings = Math.max(0, Math.min(reconnectAttempts - 1, 5));
		return Math.min(RECONNECT_BASE_DELAY_MS << doublings, RECONNECT_MAX_DELAY_MS);
	}

	public synchronized void resetStatistics() {
		reconnectAttempts = 0;
	}

	/**
	 * Only ConnectionManager counts the bytes it sends.
	 */
	public long getBytesSent() {
		return 0;
	}

	/**
	 * Disconnects the live session with this id; null when it is not connected or a newer session
	 * runs.
	 */
	public DisconnectDetails disconnect(int sessionId, DisconnectReason reason) {
		// Returns null early when not connected, and closeConnection can still return null when
		// the id is stale or was already handled.
		if (!isConnected()) {
			return null;
		}
		// The cast gives the null a String type, which selects the constructor that takes the
		// text.
		return closeConnection(new DisconnectDetails(sessionId, getSettings(), reason, (String) null));
	}

	/**
	 * Closes the socket of the event's session, stops its threads and reports the disconnect once.
	 */
	public DisconnectDetails closeConnection(DisconnectDetails event) {
		synchronized (this) {
			// Example: with current session 7, an event for 6 is stale and ignored, and a second
			// event for 7 is also ignored once 7 has been recorded below.
			if (event.getSessionId() != getSessionId() || handledSessionId == event.getSessionId()) {
				Reporter.logInfoText("Disconnect ignored, other session:" + event);
				return null;
			}
			// The id is recorded before closing, so a concurrent or re-entrant disconnect of the
			// same session stops at the check above.
			handledSessionId = event.getSessionId();
			stopPinging();
			SessionSocket session = sessionSocket;
			if (session != null) {
				try {
					session.getSocket().close();
				} catch (IOException e) {
					Reporter.logInfo("Close failed:" + e.getMessage());
				}
			}
			// Clearing output makes send fail from here on, and clearing frames drops any partial
			// frame of the closed session.
			output = null;
			frames.clear();
		}
		// Logging and onDisconnected run outside the lock, so subclass handlers that call back in
		// do not hold it.
		Reporter.logInfo("Disconnected: " + event);
		onDisconnected(event);
		return event;
	}

	public void handleDisconnect(DisconnectDetails event) {
		closeConnection(event);
	}

	public void reportError(DisconnectDetails event) {
		synchronized (this) {
			// This is the same stale-or-handled check as in closeConnection, so onError fires only
			// for the live session; closeConnection checks again because the lock is released in
			// between.
			if (event.getSessionId() != getSessionId() || handledSessionId == event.getSessionId()) {
				Reporter.logInfoText("Error ignored, other session:" + event);
				return;
			}
		}
		onError(event);
		closeConnection(event);
	}

	/**
	 * The peer closed the socket of this session.
	 */
	public void removeListener(int sessionId) {
		onClosedSocket(sessionId);
	}

	public void onClosedSocket(int sessionId) {
		// Goes through the same session-id checks as any other disconnect, so an EOF from an old
		// socket is ignored.
		handleDisconnect(new DisconnectDetails(sessionId, getSettings(), DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET, "recv: EOF"));
	}

	/**
	 * With aborted false no reconnect follows the next disconnect.
	 */
	public synchronized void onSocketClosed(boolean aborted) {
		timeoutPending = aborted;
	}

	public synchronized void prepareDisconnect() {
		// Clears the reconnect flag so that a planned close is not followed by a reconnect, until
		// connect sets it again.
		timeoutPending = false;
	}

	/**
	 * True while a disconnect is to be followed by a reconnect.
	 */
	public synchronized boolean isTimeoutPending() {
		return timeoutPending;
	}

	public void handleEvent(DisconnectDetails details) {
	}

	/**
	 * Handles the disconnect (handleEvent); a subclass reads the session's state before it calls
	 * this.
	 */
	public void onDisconnected(DisconnectDetails event) {
		handleEvent(event);
	}

	public void onError(DisconnectDetails event) {
	}

	public void stopApplication() {
	}

	public boolean isConnected() {
		// The volatile field is read once into a local, so both checks see the same socket even if
		// connect swaps it meanwhile.
		SessionSocket session = sessionSocket;
		return session != null && session.getSocket().isConnected() && !session.getSocket().isClosed();
	}

	public int getSessionId() {
		SessionSocket session = sessionSocket;
		// Gives 0 when no socket is attached.
		return session == null ? 0 : session.getSessionId();
	}

	public SessionSocket getSessionSocket() {
		return sessionSocket;
	}

	public int getBufferSize() {
		try {
			// A disconnected socket and an IOException while reading the option both give 0.
			return isConnected() ? sessionSocket.getSocket().getReceiveBufferSize() : 0;
		} catch (IOException e) {
			return 0;
		}
	}

	public String getName() {
		return String.valueOf(settings);
	}

	public ConnectionSettings getSettings() {
		return settings;
	}

	public void setAddress(String host) {
		// The settings are changed in place, and only the next connect uses them; an open socket
		// keeps its endpoint.
		settings.setHost(host);
	}

	public void setPort(int port) {
		settings.setPort(port);
	}

	public void setSsl(boolean ssl) {
		settings.setUseSsl(ssl);
	}

	public String describe() {
		return getClass().getSimpleName() + " " + settings + " session:" + getSessionId();
	}
}
