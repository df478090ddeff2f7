package obtator.jauthentication;

/** object to provide header for various types of messages. */ 
public class TrailerHeader extends MessageHeader { 
  
  /** constructor */
  public TrailerHeader(byte[] trailerData, int securityMask) {
    // The security mask goes into the flags slot of the base header.
    super(3, securityMask);
    this.trailerData = new RandomPaddedBytes(trailerData);
  }

  /** method to encode header */
  @Override
  public byte[] toBytes() {
    // Layout: version and mask bytes, then the padded trailer data.
    byte[] versionBytes = super.toBytes();
    byte[] trailerDataBytes = trailerData.withRandomPadding();
    byte[] result = new byte[versionBytes.length + trailerDataBytes.length];
    for (int i = 0; i < versionBytes.length; i++)
      result[i] = versionBytes[i];
    for (int i = 0; i < trailerDataBytes.length; i++)
      result[versionBytes.length + i] = trailerDataBytes[i];
    return result;
  }
  
  // private fields
  /** the payload */      
  RandomPaddedBytes trailerData;
}
