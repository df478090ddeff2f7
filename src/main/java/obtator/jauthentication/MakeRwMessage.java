package obtator.jauthentication;

/**
 * Encodes the {@code makeRW} server side command.
 */
public class MakeRwMessage extends CommandMessage {

    private static final String makeRwCommand = "makeRW";

    /**
     * Creates a new {@code makeRW} message.
     */
    public MakeRwMessage() {
        // Encodes as the base message followed by "makeRW;".
        super(MakeRwMessage.makeRwCommand);
    }
}
