/*
 * Type-522 message that drops the first character of the given payload and encodes as the base
 * encoding plus the rest and a semicolon.
 */
package obtator.jauthentication;

/**
 * Message 522.
 */
public class ServerRedirectMessage extends ProtocolMessage {

    /** constructor */
    public ServerRedirectMessage(String payload) {
        // Math.max(8, 14) always evaluates to 14.
        super(522, Math.max(8, 14));
        this.text = payload.substring(1);  // skip the first character
    }
  
    @Override
    public String encode() {
        StringBuffer buffer = new StringBuffer(super.encode());
        buffer.append(text).append(';');
        return buffer.toString();
    }

    @Override
    public String toString() {
        return encode();
    }
    private String text;
}
