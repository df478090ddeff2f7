/*
 * Carries one connection from the first NS request to the FIX stream. Outgoing messages are
 * encoded, given their length by toFrame and passed to send(byte[]), where seal wraps them while a
 * secure session encrypts. processInput takes the incoming bytes: the secure handshake first, then
 * whole frames cut from the buffer and routed by dispatchFrame, and after NS_FIX_START the raw
 * rest. fixStarted, secure and monitor are shared by both directions, and secureSession must run
 * before sendKey, which reads the session's cipher factory.
 */
package obtator.jauthentication;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import obtator.iserver.IsvToken;
import obtator.iserver.ServerRegistry;
import obtator.jclient.login.LoginMessage;
import obtator.jclient.login.LoginRequest;
import obtator.jconnection.AuthTimeoutStartegy;
import obtator.jconnection.ConnectionBase;
import obtator.jconnection.ConnectionListener;
import obtator.jconnection.ConnectionManager;
import obtator.jconnection.DisconnectReason;
import obtator.jconnection.EventDispatcher;
import obtator.jconnection.MessageBuffer;
import obtator.jconnection.NsMessageRouter;
import obtator.jutils.Reporter;
import obtator.trader.common.tag.ActionTag;

/**
 * Runs the NS exchange of one connection: sends the requests as frames ("#%#%", int32 body
 * length, body), reads the server's frames from the connection's buffer, hands binary auth
 * packets (body starting with a zero byte) and NS_AUTH_START to the AuthenticationHandler and the
 * other NS messages to the connection's router. After NS_FIX_START the input is the FIX stream and
 * goes to the connection as it comes. With the secure session (secureSession, sendKey) the client
 * sends its key (532), an AuthenticatedConnection takes the server's 533 (or 535), and from then on
 * every frame both ways travels encrypted inside a 534 NS_SECURE_MESSAGE until NS_FIX_START.
 */
public class AuthDispatcher extends EventDispatcher implements LoginSession
{
    /**
     * Four prefix characters plus the 4-byte body length; decodeBytes and toFrame both depend on
     * it.
     */
    public static final int HEADER_LENGTH = 8;
    public static final String FIELD_DELIMITER = ";";
    private static final String NS_AUTH_START = "520";
    private static final String NS_FIX_START = "525";
    private static final String NS_SECURE_MESSAGE = "534";

    private final ConnectionBase connection;
    private final AuthSessionHandler handler;
    private final LoginRequest login;
    private final Responder responder;
    private final AuthTimeoutStartegy strategy;
    private final AuthenticationHandler authHandler;
    private final AuthMessageListener router;
    private final NsErrorText parser = new NsErrorText();
    private AuthResponseMonitor monitor;
    private volatile boolean requestSent;
    private volatile boolean fixStarted;
    private AuthenticatedConnection secure;

    public AuthDispatcher(int sessionId, ConnectionManager manager, AuthSessionHandler tracker, LoginRequest login,
            Responder responder, AuthTimeoutStartegy strategy, LoginMessage message)
    {
        // The manager serves as the connection; the given responder and timeout strategy are kept.
        this(sessionId, (ConnectionBase) manager, tracker, login, responder, strategy);
    }

    public AuthDispatcher(int sessionId, ConnectionBase connection, AuthSessionHandler handler, LoginRequest login,
            LoginMessage message)
    {
        // No strategy is set here, so startResponseTimer never starts a monitor for this
        // dispatcher.
        this(sessionId, connection, handler, login, new NullTimeoutTracker("AuthDispatcher"), null);
    }

    private AuthDispatcher(int sessionId, ConnectionBase connection, AuthSessionHandler handler, LoginRequest login,
            Responder responder, AuthTimeoutStartegy strategy)
    {
        super(sessionId, "AuthDispatcher", null, connection.getDataBuffer());
        this.connection = connection;
        this.handler = handler;
        this.login = login;
        this.responder = responder;
        this.strategy = strategy;
        this.authHandler = new AuthenticationHandler(this, connection.getAuthenticationType());
        // The router calls back into sendMessage to send a CommandMessage or a MakeRwMessage.
        this.router = new NsMessageRouter(sessionId, handler, responder, () -> sendMessage(new CommandMessage()), () -> sendMessage(new MakeRwMessage()));
    }

    /**
     * The text of a frame without its header.
     */
    public static String decodeBytes(byte[] buffer, int length)
    {
        // ISO-8859-1 maps each byte to one character, so offsets match: a 20-byte frame gives a
        // 12-character string.
        return new String(buffer, HEADER_LENGTH, length - HEADER_LENGTH, StandardCharsets.ISO_8859_1);
    }

    /**
     * The bytes of an encoded NS message, its body length written over the "0000" placeholder.
     */
    public static byte[] toFrame(String encoded)
    {
        byte[] frame = encoded.getBytes(StandardCharsets.ISO_8859_1);
        // Example: a 30-character encoding gives a 30-byte frame and a body length of 22, written
        // right after the prefix, where the placeholder must be.
        System.arraycopy(AuthPacket.intToBytes(frame.length - HEADER_LENGTH), 0, frame, ProtocolMessage.PREFIX.length(), 4);
        return frame;
    }

    static ConnectionBase getConnection(AuthDispatcher dispatcher)
    {
        return dispatcher.connection;
    }

    static void connect(AuthDispatcher dispatcher, IsvToken token)
    {
        dispatcher.sendMessage(new PublishIsvstMessage(token));
    }

    static void start(AuthDispatcher dispatcher)
    {
        dispatcher.start();
    }

    static void stop(AuthDispatcher dispatcher)
    {
        dispatcher.interrupt();
    }

    public int getStatusCode()
    {
        return getSessionId();
    }

    /**
     * Asks for the misc URLs.
     */
    public void send()
    {
        sendMessage(new MiscHeaderMessage());
    }

    /**
     * Sends NS_CONNECT and starts the no-response timer when that strategy is chosen.
     */
    public void send(boolean okToRedirect, boolean isCtci)
    {
        // The user name goes with its prefix, and the server bridge's connected state goes along
        // with the token type.
        sendMessage(new NsConnectRequest(login.getPrefixedUserName(), okToRedirect, isCtci, getTokenType(),
                ServerRegistry.getServerBridge().isConnected(), false, handler, false, null));
        startResponseTimer();
    }

    /**
     * The no-response timer, when that strategy is chosen, runs from the first request of the
     * connection on: the key exchange of a secure session or NS_CONNECT.
     */
    private void startResponseTimer()
    {
        // The monitor == null check starts the timer only once, so sendKey followed by send keeps
        // the first start time.
        if (strategy == AuthTimeoutStartegy.RESPONSE_TIMEOUT && monitor == null)
        {
            // Seconds come from integer division; 45500 ms would give 45.
            monitor = new AuthResponseMonitor(this, ConnectionListener.DEFAULT_TIMEOUT_MS / 1000, "AuthResponseMonitor");
            // Touching before start makes the wait count from this request.
            touch();
            monitor.start();
        }
    }

    /**
     * Sets up the secure session: NS_CONNECT waits for the server's 533; a 535 that lets the login
     * go on asks the user whether to go on without encryption.
     */
    public void secureSession()
    {
        // The first callback sends NS_CONNECT once the server's 533 arrives, the second is the
        // failure path, and the third asks the user on the event thread because the question is a
        // modal dialog.
        secure = new AuthenticatedConnection(this, null, false, () -> send(true, false), this::failSecureSession,
                () -> SwingUtilities.invokeLater(this::askToProceed));
    }

    /**
     * Sends the client's key (532) of the secure session.
     */
    public void sendKey()
    {
        sendMessage(new KeyExchangeMessage(0, false, secure.getCipherFactory()));
        startResponseTimer();
    }

    private void failSecureSession()
    {
        handler.showError(getSessionId(), new ActionTag("Secure_Session_Failed").getText());
    }

    private void askToProceed()
    {
        // Any answer other than Yes, including closing the dialog, ends the login with the failure
        // message.
        if (JOptionPane.showConfirmDialog(WindowHelper.findActiveWindow(), new ActionTag("Secure_Session_Continue").getText(),
                new ActionTag("Secure_Session_Failed").getText(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
        {
            failSecureSession();
            return;
        }
        // With encryption off, seal passes frames unchanged; only a ConnectionManager records the
        // insecure status.
        secure.setEnabled(false);
        if (connection instanceof ConnectionManager)
        {
            ((ConnectionManager) connection).setCipherStatus(obtator.jauthentication.crypt.CipherStatus.INSECURE);
        }
        send(true, false);
    }

    /**
     * The frame itself, or inside a 534 frame once the secure session is up (until FIX starts).
     */
    private byte[] seal(byte[] frame)
    {
        // Frames stay plain until an encryptor exists and is enabled, and are plain again once FIX
        // has started.
        if (secure == null || secure.getEncryptor() == null || !secure.getEncryptor().isEnabled() || fixStarted)
        {
            return frame;
        }
        // The whole plain frame, header included, is read byte for byte as text, encrypted, and
        // carried in a 534 frame with its own header.
        return toFrame(new TokenMessage(secure.getEncryptor().encode(new String(frame, StandardCharsets.ISO_8859_1)), handler).encode());
    }

    private void sendMessage(ProtocolMessage message)
    {
        try
        {
            send(toFrame(message.encode()));
            // Set only after the write succeeds; an IOException is logged and never reaches the
            // caller.
            requestSent = true;
        }
        catch (IOException e)
        {
            Reporter.logThrowable(e);
        }
    }

    /**
     * Asks for the misc URLs over this session.
     */
    @Override
    public void requestMiscUrls()
    {
        send();
    }

    /**
     * Logged in once the server has switched the session to FIX.
     */
    @Override
    public boolean isLoggedIn()
    {
        return fixStarted;
    }

    public boolean isRequestSent()
    {
        return requestSent;
    }

    public void touch()
    {
        if (monitor != null)
        {
            // Without a monitor this does nothing; each received frame and each FIX chunk moves
            // the deadline on.
            monitor.setLastResponseTime(System.currentTimeMillis());
        }
    }

    void onNoResponseTimeout()
    {
        Reporter.logInfo("No auth response, disconnecting");
        // Interrupting first stops the monitor and this dispatcher, and only then does the
        // connection close with NO_AUTH_RESPONSE.
        interrupt();
        connection.disconnect(getSessionId(), DisconnectReason.NO_AUTH_RESPONSE);
    }

    @Override
    public void interrupt()
    {
        if (monitor != null)
        {
            monitor.interrupt();
        }
        super.interrupt();
    }

    @Override
    public void processInput()
    {
        // While the secure session reports output enabled, its processInput takes the input; if it
        // still reports so afterwards, nothing more is read in this call, and otherwise the buffer
        // is parsed as frames below.
        if (secure != null && secure.isOutputEnabled())
        {
            secure.processInput();
            if (secure.isOutputEnabled())
            {
                return;
            }
        }
        MessageBuffer input = getInputBuffer();
        // The loop stops after the 525 frame, so bytes behind it in the same buffer are handled as
        // FIX data below.
        while (!fixStarted && parser.checkFrame(input))
        {
            int length = parser.readLength(input.getBuffer());
            byte[] frame = Arrays.copyOf(input.getBuffer(), length);
            input.discard(length);
            touch();
            try
            {
                dispatchFrame(frame, length);
            }
            catch (Exception e)
            {
                Reporter.logThrowable(e);
                // A bad frame fails the login with its exception text, and the loop still goes on
                // to the next frame.
                authHandler.failWithMessage(getSessionId(), "Authentication failed - " + e);
            }
        }
        // Example: the 525 frame and 100 more bytes arrive together; the frame is dispatched, then
        // all 100 bytes go to processData at once.
        if (fixStarted && input.getCount() > 0)
        {
            byte[] data = Arrays.copyOf(input.getBuffer(), input.getCount());
            input.discard(data.length);
            touch();
            try
            {
                connection.processData(data);
            }
            catch (IOException e)
            {
                Reporter.logThrowable(e);
            }
        }
    }

    void dispatchFrame(byte[] frame, int length) throws Exception
    {
        // A zero first body byte marks a binary auth packet; the length check keeps an empty body
        // from being indexed.
        if (length > HEADER_LENGTH && frame[HEADER_LENGTH] == 0)
        {
            authHandler.processMessage(getSessionId(), frame, length);
            return;
        }
        // A limit of 4 keeps later delimiters in the last field: the body "x;520;p;a;b" gives x,
        // 520, p and "a;b".
        String[] head = decodeBytes(frame, length).split(FIELD_DELIMITER, 4);
        if (head.length > 2 && NS_AUTH_START.equals(head[1]))
        {
            // A missing fourth field is passed on as an empty string.
            authHandler.processProtocolParams(getSessionId(), head[2], head.length > 3 ? head[3] : "", responder);
            return;
        }
        if (head.length > 2 && NS_SECURE_MESSAGE.equals(head[1]) && secure != null && secure.getDecryptor() != null)
        {
            // The decrypted text is a whole frame with its header, so it is dispatched again;
            // without a decryptor a 534 goes to the router instead.
            byte[] inner = secure.getDecryptor().decode(head[2]);
            dispatchFrame(inner, inner.length);
            return;
        }
        // |= keeps the flag once it is set; setting it before routing means any reply from the
        // router goes out unsealed and the input loop stops after this frame.
        fixStarted |= head.length > 1 && NS_FIX_START.equals(head[1]);
        parser.dispatch(frame, length, true, router);
    }

    @Override
    public LoginRequest getLogin()
    {
        return login;
    }

    @Override
    public void onAuthenticationCompleted()
    {
        responder.stop();
    }

    @Override
    public void reset()
    {
        responder.stop();
    }

    @Override
    public boolean isCancelled()
    {
        return isInterrupted();
    }

    @Override
    public Responder getCallback()
    {
        return responder;
    }

    @Override
    public TokenType getTokenType()
    {
        // Only an ExtendedAuthSessionHandler picks the token type; any other handler means a
        // password.
        return handler instanceof ExtendedAuthSessionHandler ? ((ExtendedAuthSessionHandler) handler).getTokenType() : TokenType.PWD;
    }

    @Override
    public boolean isReady()
    {
        return handler.isReady();
    }

    @Override
    public boolean isActive()
    {
        return connection.isActive();
    }

    @Override
    public void send(byte[] bytes) throws IOException
    {
        // Every outgoing frame passes through seal, so encryption applies to all senders alike.
        connection.send(seal(bytes));
    }

    @Override
    public AuthSessionHandler getConnection()
    {
        // Returns the session handler; the connection itself is reached through the static
        // getConnection.
        return handler;
    }
}
