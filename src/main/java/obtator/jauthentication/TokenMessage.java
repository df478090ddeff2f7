package obtator.jauthentication;

import obtator.iserver.ServerRegistry;

/**
 * Encodes a login token. The token is appended to the base message,
 * followed by {@code ;}.
 */
public class TokenMessage extends ProtocolMessage {

    private String token;

    /**
     * @return false
     */
    @Override
    public boolean isValid() {
        // Always false.
        return false;
    }

    /**
     * Creates a new token message.
     *
     * @param token login device token
     * @param handler session handler used for size code evaluation
     */
    public TokenMessage(String token, AuthSessionHandler handler) {
        // The size code depends on whether the server bridge is secure and on the handler. The
        // one-argument constructor always uses 8.
        super(534, selectSizeCode(ServerRegistry.getServerBridge().isSecure(), handler));
        this.token = token;
    }

    /**
     * Creates a new token message.
     *
     * @param token login device token
     */
    public TokenMessage(String token) {
        super(534, 8);
        this.token = token;
    }

    /**
     * Encodes the token message.
     *
     * @return encoded message
     */
    @Override
    public String encode() {
        StringBuilder builder = new StringBuilder(super.encode());
        // A null token is appended as the text "null".
        builder.append(token);
        builder.append(';');
        return builder.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return encode();
    }
}
