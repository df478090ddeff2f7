package obtator.jauthentication;

/**
 * MISC message (528) without a body.
 */
public class MiscHeaderMessage extends ProtocolMessage {

    /** constructor */
    public MiscHeaderMessage() {
        // Only the base encoding is sent, tagged "MISC".
        super(528, 8);
    }

    @Override
    protected String getPayload() {
        return "MISC";
    }
}
