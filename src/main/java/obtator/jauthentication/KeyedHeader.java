package obtator.jauthentication;

/**
 * Object to provide header for various types of messages.
 */
public class KeyedHeader extends MessageHeader { 
    /**
     * The key is turned into bytes with the platform default charset.
     */
    public KeyedHeader(String key) {
        super(3, 0);
        this.keyData = new RandomPaddedBytes(key.getBytes());
    }

    /** method to encode header */
    @Override
    public byte[] toBytes() {
      // Layout: base header (version 3, flags 0), then the padded key bytes.
      byte[] versionBytes = super.toBytes();
      byte[] keyDataBytes = keyData.withRandomPadding();
      byte[] result = new byte[versionBytes.length + keyDataBytes.length];
      for (int i = 0; i < versionBytes.length; i++)
          result[i] = versionBytes[i];
      for (int i = 0; i < keyDataBytes.length; i++)
          result[versionBytes.length + i] = keyDataBytes[i];
      return result;
    }
    

    // private fields
    /** the payload */
    private RandomPaddedBytes keyData;
}
