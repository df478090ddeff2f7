/*
 * Type-531 message whose encoding is the base ProtocolMessage encoding followed by the given text
 * and a semicolon; toString returns that same string.
 */
package obtator.jauthentication;

/**
 * MISC message (531) carrying a text.
 */
public class MiscMessage extends ProtocolMessage {

    /** constructor */
    public MiscMessage(String text) {
        super(531, 8);
        this.text = text;
    }

    @Override
    protected String getPayload() {
        return "MISC";
    }

    @Override
    public String encode() {
        StringBuilder buffer = new StringBuilder(super.encode());
        // StringBuilder appends a null text as the word null.
        buffer.append(text).append(';');
        return buffer.toString();
    }
 
    @Override
    public String toString() {
        return encode();
    }


    // private fields
    private final String text;

    @Override
    public boolean isValid() {
        return false;
    }
}
