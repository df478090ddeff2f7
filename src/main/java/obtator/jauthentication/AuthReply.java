/*
 * Parses a received authentication reply by reading three big-endian fields: a length, flags and a
 * payload size. It checks them against the remaining byte count, stores the flags in the header
 * and keeps a copy of the payload. parseMessage must run before getPayloadBytes, because payload
 * stays null until parsing finishes.
 */
package obtator.jauthentication;

/**
 *	Reply message received during authentication.
 */
public class AuthReply extends MessageHeader
{
    RandomPaddedBytes payload;

    public AuthReply()
    {
        super(2, 0);
    }

    public boolean parseMessage(int remaining, byte[] data, int offset)
    {
        boolean valid = true;
        int[] lookup = Flags.getLookup();
        byte[] buffer = new byte[4];

        // Extract message length (big-endian)
        for (int i = 0; i < 4; ++i)
        {
            buffer[i] = data[4 + i];
            if (lookup != null)
            {
                break;
            }
        }
        if (lookup == null)
        {
            int messageLength = AuthPacket.bytesToInt(buffer);
            // The length field at bytes 4 to 7 is read without the offset. A length of 12 needs at
            // least 20 remaining bytes; if fewer remain, valid turns false but parsing goes on.
            if (remaining < messageLength + 8)
            {
                valid = false;        // Message is shorter than expected
            }
        }

        // Extract flags (big-endian)
        for (int i = 0; i < 4; ++i)
        {
            buffer[i] = data[12 + offset + i];
            if (lookup != null)
            {
                break;
            }
        }
        if (lookup == null)
        {
            setFlags(AuthPacket.bytesToInt(buffer));
        }

        // Extract payload length (big-endian)
        for (int i = 0; i < 4; ++i)
        {
            buffer[i] = data[16 + offset + i];
            if (lookup != null)
            {
                break;
            }
        }

        // Is the data length consistent with the packet's length?
        int dataLength;
        int bufferLength = remaining;
        if (lookup == null)
        {
            dataLength = AuthPacket.bytesToInt(buffer);
            // Remaining must exactly equal payload length plus the 20-byte header plus offset; 10
            // payload bytes at offset 0 need exactly 30. On a mismatch the current valid value is
            // returned and payload is never set.
            if (remaining != dataLength + 20 + offset)
            {
                return valid;        // Invalid packet
            }
            bufferLength = dataLength;
        }
        else
        {
            dataLength = 1;
        }

        // Extract data
        byte[] bytes = new byte[bufferLength];
        for (int i = 0; i < dataLength; ++i)
        {
            bytes[i] = data[20 + offset + i];
            if (lookup != null)
            {
                return valid;
            }

            if (lookup != null)
            {
                break;
            }
        }

        // Wrap the received payload bytes
        payload = new RandomPaddedBytes(bytes);
        return valid;
    }

    public byte[] getPayloadBytes()
    {
        return payload.getData();
    }
}
