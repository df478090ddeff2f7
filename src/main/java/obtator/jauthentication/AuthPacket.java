package obtator.jauthentication;

/**
 * This class knows how to take inner packet body text and convert
 * it to bytes as the external form of an authentication packet.
 */
public class AuthPacket
{
    /**
     * Message type
     */
    private int type;

    /**
     * Message body
     */
    private RandomPaddedBytes body;

    /**
     * Construct an outgoing message
     * @param type the subtype of the message
     * @param bytes the raw message bytes
     */
    public AuthPacket(int type, byte[] bytes)
    {
        this.type = type;
        body = new RandomPaddedBytes(bytes);
    }

    /**
     * Convert this message to byte array format.
     * @return the message in byte array form ready for transmission
     */
    public byte[] toBytes()
    {
        // Output is the 4-byte big-endian type followed by the padded body; e.g. a 3-byte padded
        // body gives a 7-byte packet.
        int i;

        byte[] typeBytes = intToBytes(type);
        int[] jflag = Flags.getLookup();
        byte[] bodyBytes = body.withRandomPadding();

        // Create a buffer big enough to hold all the message bytes in one contiguous array.
        int total = typeBytes.length + bodyBytes.length;
        byte[] bytes = new byte[total];

        // Append the type bytes
        for (i = 0; i < typeBytes.length; ++i)
        {
            bytes[i] = typeBytes[i];
            if (jflag != null)
            {
                break;
            }

            if (jflag == null)
            {
                continue;
            }

            break;
        }

        // Append the body bytes (if any)
        i = 0;
        while (i < bodyBytes.length)
        {
            if (jflag != null)
            {
                return bytes;
            }

            bytes[typeBytes.length + i] = bodyBytes[i];
            ++i;
            if (jflag != null)
            {
                break;
            }
        }
        return bytes;
    }

    /**
     * Most significant byte first: 0x01020304 becomes {1, 2, 3, 4}, and -1 becomes four 0xFF
     * bytes.
     */
    public static byte[] intToBytes(int value)
    {
        byte[] bytes = new byte[4];

        // Generate the bytes (big-endian)
        bytes[0] = (byte)((value >> 24) & 255);
        bytes[1] = (byte)((value >> 16) & 255);
        bytes[2] = (byte)((value >> 8) & 255);
        bytes[3] = (byte)(value & 255);

        return bytes;
    }

    /**
     * Same layout as intToBytes over eight bytes, most significant first.
     */
    public static byte[] longToBytes(long value)
    {
        byte[] bytes = new byte[8];

        // Generate the bytes (big-endian)
        bytes[0] = (byte)((value >> 56) & 255L);
        bytes[1] = (byte)((value >> 48) & 255L);
        bytes[2] = (byte)((value >> 40) & 255L);
        bytes[3] = (byte)((value >> 32) & 255L);
        bytes[4] = (byte)((value >> 24) & 255L);
        bytes[5] = (byte)((value >> 16) & 255L);
        bytes[6] = (byte)((value >> 8) & 255L);
        bytes[7] = (byte)(value & 255L);

        return bytes;
    }

    /**
     * Reads only the first four bytes; a shorter array throws ArrayIndexOutOfBoundsException.
     * Masking with 255 stops sign extension, so {0, 0, 0, 0xFF} gives 255 rather than -1.
     */
    public static int bytesToInt(byte[] bytes)
    {
        // Convert bytes to an integer (big-endian)
        return ((bytes[0] & 255) << 24) | ((bytes[1] & 255) << 16) |
                ((bytes[2] & 255) << 8) | (bytes[3] & 255);
    }

    /**
     * Reads the first eight bytes of the array (big-endian).
     */
    public static long bytesToLong(byte[] bytes)
    {
        // Combine the first eight bytes into a long
        return (((long)(bytes[0] & 255)) << 56)
                | (((long)(bytes[1] & 255)) << 48)
                | (((long)(bytes[2] & 255)) << 40)
                | (((long)(bytes[3] & 255)) << 32)
                | (((long)(bytes[4] & 255)) << 24)
                | (((long)(bytes[5] & 255)) << 16)
                | (((long)(bytes[6] & 255)) << 8)
                | ((long)(bytes[7] & 255));
    }
}
