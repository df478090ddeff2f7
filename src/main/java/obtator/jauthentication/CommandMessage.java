package obtator.jauthentication;

/**
 * Encodes a miscellaneous command. The command value is appended to the
 * base message, followed by {@code ;}.
 */
public class CommandMessage extends ProtocolMessage {

    private final String value;

    /**
     * Creates a miscellaneous command with the given value.
     *
     * @param value command value, can be null
     */
    protected CommandMessage(String value) {
        // Shares message type 526 with PublishIsvstMessage.
        super(526, 8);
        this.value = value;
    }

    /**
     * Creates a new generic command message with the value {@code 0}.
     */
    public CommandMessage() {
        // Encodes as the base message followed by "0;".
        this("0");
    }

    /**
     * Encodes the command message.
     *
     * @return encoded message
     */
    @Override
    public String encode() {
        StringBuffer buff = new StringBuffer(super.encode());
        // A null value is appended as the text "null".
        buff.append(value);
        buff.append(';');
        return buff.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return encode();
    }
}
