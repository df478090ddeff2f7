package obtator.jauthentication;

import java.math.BigInteger;

import obtator.jauthentication.crypt.CipherSession;

/**
 * Encodes the key exchange parameters.
 */
public class KeyExchangeMessage extends ProtocolMessage {

    /**
     * Field initializers run after the super constructor returns, so getMessageType() already
     * reflects the type set there.
     */
    private final int keyTag = valueIfDifferent(26, getMessageType());
    private final BigInteger keyModulus;
    private final BigInteger keyExponent;

    /**
     * @return false
     */
    @Override
    public boolean isValid() {
        // Always false.
        return false;
    }

    /**
     * Creates a new key exchange message from the session key parameters.
     *
     * @param protocol   client authentication protocol, not used
     * @param rsa   flag used to select the size code
     * @param session   cipher session with key material
     */
    public KeyExchangeMessage(int protocol, boolean rsa, CipherSession session) {
        // The protocol argument is never used, and the size code is selected with a null handler.
        super(532, selectSizeCode(rsa, null));
        keyModulus = session.getModulus();
        keyExponent = session.getExponent();
    }

    /**
     * Encodes this message: zero, the key tag, the Base64 modulus and the
     * Base64 exponent, each followed by {@code ;}.
     *
     * @return encoded message
     */
    @Override
    public String encode() {
        // Layout: base message, then 0, key tag, modulus and exponent, each followed by ';'.
        StringBuilder builder = new StringBuilder(super.encode());
        builder.append(zero());
        builder.append(';');
        builder.append(keyTag);
        builder.append(';');
        // The modulus bytes are resized to 32 before Base64 encoding.
        String merged = AuthCodec.toBase64(AuthCodec.resizeBytes(keyModulus.toByteArray(), 32));
        builder.append(merged);
        builder.append(';');
        // Leading zero bytes are stripped from the exponent before it is resized to 128 bytes.
        merged = AuthCodec.toBase64(AuthCodec.resizeBytes(AuthCodec.stripLeadingZeros((keyExponent.toByteArray())), 128));
        builder.append(merged);
        builder.append(';');
        return builder.toString();
    }

    /**
     * Returns zero.
     *
     * @return zero
     */
    private int zero() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return encode();
    }
}
