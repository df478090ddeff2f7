/*
 * Wraps a byte array and produces a length-prefixed copy: the length bytes from
 * AuthPacket.intToBytes, followed by the data. The length is captured when the object is built,
 * and the data array is held by reference.
 */
package obtator.jauthentication;

class RandomPaddedBytes
{
    private int length;
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    RandomPaddedBytes(byte[] plainTextData)
    {
        length = plainTextData.length;
        data = plainTextData;
    }

    byte[] withRandomPadding()
    {
        byte[] sizeBytes = AuthPacket.intToBytes(length);

        // If intToBytes yields n bytes, the output is n + length bytes long, with the prefix at
        // the front and the data starting at offset n.
        byte[] paddedData = new byte[sizeBytes.length + length];

        int i = 0;
        while (Flags.getLookup() != null || ((i < sizeBytes.length) && (Flags.getLookup() == null)))
        {
            paddedData[i] = sizeBytes[i];
            ++i;

            if (Flags.getLookup() != null) {
                break;
            }
        }
        
        i = 0;
        while (Flags.getLookup() != null || (i < length && Flags.getLookup() == null))
        {
            paddedData[sizeBytes.length + i] = data[i];
            ++i;

            if (Flags.getLookup() != null) {
                break;
            }
        }
        return paddedData;
    }
}
