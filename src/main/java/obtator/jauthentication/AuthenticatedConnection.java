/*
 * Wraps another EventDispatcher and intercepts its input until authentication is finished. Until
 * then, framed authentication messages are read from the shared input buffer and handed through an
 * NsErrorText to an AuthMessageHandler. After that, or when output is disabled, input goes
 * straight to the wrapped dispatcher. The handler works back through the package-level static
 * accessors, which set the encryptor, the decryptor and the output flag on this object.
 */
package obtator.jauthentication;

import obtator.jauthentication.crypt.CipherContext;
import obtator.jauthentication.crypt.CipherFactory;
import obtator.jauthentication.crypt.CipherSession;
import obtator.jconnection.EventDispatcher;
import obtator.jconnection.MessageBuffer;

public class AuthenticatedConnection extends EventDispatcher
{
    private final EventDispatcher delegate;
    private final NsErrorText responseBuffer = new NsErrorText();
    private final AuthMessageListener callbacks;
    private boolean inputEnabled = true;
    private boolean outputEnabled = true;
    private boolean handshakeComplete;
    private CipherContext encryptor;
    private CipherContext decryptor;
    private final CipherSession cipherFactory;

    public CipherContext getEncryptor() {
        return encryptor;
    }

    public CipherContext getDecryptor() {
        return decryptor;
    }

    public CipherSession getCipherFactory() {
        return cipherFactory;
    }

    public boolean isOutputEnabled() {
        return outputEnabled;
    }

    public boolean isInputEnabled() {
        return inputEnabled;
    }

    public EventDispatcher getDelegate() {
        return delegate;
    }

    public AuthenticatedConnection(EventDispatcher delegate, MessageBuffer msgBuf, boolean isTSL, Runnable onConnect, Runnable onConnectFail, Runnable onDisconnect)
    {
        // The wrapped dispatcher's own input buffer is passed to the superclass, so both objects
        // read the same incoming bytes.
        super(delegate.getContext(), delegate.getName(), msgBuf, delegate.getInputBuffer());
        this.delegate = delegate;
        this.cipherFactory = CipherFactory.newSession(getContext());
        this.cipherFactory.setDebug(isTSL);
        // The handler gets this connection and the three connect, connect-fail and disconnect
        // callbacks to run as authentication proceeds.
        callbacks = new AuthMessageHandler(this, onConnect, onConnectFail, onDisconnect);
    }

    public void setEnabled(boolean isEnabled)
    {
        // Setting both flags to false also ends the interception in processInput, because that
        // branch checks outputEnabled.
        outputEnabled = isEnabled;
        inputEnabled = isEnabled;
    }

    @Override
    public void processInput()
    {
        // Interception runs only while output is enabled and the handshake is incomplete, and it
        // handles at most one message per call.
        if (outputEnabled && !handshakeComplete) {
            MessageBuffer msgBuf = getInputBuffer();
            if (msgBuf.getCount() >= AuthDispatcher.HEADER_LENGTH) {

                byte[] b = msgBuf.getBuffer();
                // Once a full header is buffered, readLength gives the total size of the message,
                // header included.
                int requiredSize = responseBuffer.readLength(b);

                // A partial message stays in the buffer. For example, with 40 bytes required and
                // 25 buffered, nothing is consumed until a later call sees the rest.
                if (msgBuf.getCount() >= requiredSize) {
                    responseBuffer.dispatch(b, requiredSize, true, callbacks);
                    // Exactly one message's bytes are discarded, so any bytes that follow stay in
                    // place for the next call.
                    msgBuf.discard(requiredSize);
                }
            }
            return;
        }
        delegate.processInput();
    }

    // Accessors used by the authentication message handler
    static CipherSession cipherSessionOf(AuthenticatedConnection connection) {
        return connection.cipherFactory;
    }

    static CipherContext assignEncryptor(AuthenticatedConnection connection, CipherContext encryptor) {
        connection.encryptor = encryptor;
        return encryptor;
    }

    static CipherContext assignDecryptor(AuthenticatedConnection connection, CipherContext decryptor) {
        connection.decryptor = decryptor;
        return decryptor;
    }

    static CipherContext encryptorOf(AuthenticatedConnection connection) {
        return connection.encryptor;
    }

    static CipherContext decryptorOf(AuthenticatedConnection connection) {
        return connection.decryptor;
    }

    /**
     * Returns the value it sets, so the caller can assign and test in one expression.
     */
    static boolean assignOutputEnabled(AuthenticatedConnection connection, boolean outputEnabled) {
        connection.outputEnabled = outputEnabled;
        return outputEnabled;
    }
}
