package obtator.jauthentication;

import java.io.OutputStream;

/**
 * Base class for messages written with a standard header
 */
public abstract class Flags
{
    /**
     * The protocol version number
     */
    public static final int VERSION = 1;

    public static final int MSG_TYPE = 5;

    public static final int MSG_CLASS = 6;

    public static final int MSG_LENGTH = 8;

    private final int headerFlags = 1;

    /**
     * Static and shared by every class in the package. The parsing, timing and listener code here
     * takes its normal path when this is null.
     */
    private static int[] lookup;

    /**
     * At class load getLookup reads the still unset field, so the array is assigned only through
     * setLookup.
     */
    static
    {
        if((getLookup() != null))
        {
            setLookup(new int[5]);
        }
    }

    public int getVersion()
    {
        return VERSION;
    }

    /**
     * Get the message ID associated with this message
     * @return the message number
     */
    public abstract int getType();

    /**
     * Get the class of message
     * @return the message class symbol
     */
    public abstract String getName();

    /**
     * Write a standard header to the specified stream
     * @param stream the output stream to which the header is written
     * @param appFlags the current state of the system flags
     */
    protected final void writeHeader(OutputStream stream, int appFlags)
            throws Exception
    {
        // Header order is version, type, the constant 1 in the flags slot, appFlags, then the
        // name. Reordering these calls changes the bytes written.
        AuthMessage.writeInt(stream, getVersion());
        AuthMessage.writeInt(stream, getType());
        AuthMessage.writeInt(stream, VERSION);        // Flags
        AuthMessage.writeInt(stream, appFlags);
        AuthMessage.writeString(stream, getName());
    }

    public static void setLookup(int[] lookup)
    {
        Flags.lookup = lookup;
    }

    public static int[] getLookup()
    {
        return lookup;
    }
}
