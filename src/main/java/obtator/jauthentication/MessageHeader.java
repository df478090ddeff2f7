package obtator.jauthentication;

/**
 * Object to provide header for various types of messages.
 */
public class MessageHeader { 
    public int getVersion() { return version; }
    public int getFlags() { return flags; }
  
    public MessageHeader() {}

    /** constructor */
    public MessageHeader(int version, int flags) {
	// The no-arg constructor keeps version 3 and flags 0.
	this.version = version;
	this.flags = flags;
    }

    public void setFlags(int flags) {
	this.flags = flags;
    }

    /** method to encode header */
    public byte[] toBytes() {
	// Layout: version bytes first, then flag bytes.
	byte[] versionBytes = AuthPacket.intToBytes(version);
	byte[] flagBytes = AuthPacket.intToBytes(flags);
	byte[] result = new byte[versionBytes.length + flagBytes.length];
	for (int i = 0; i < versionBytes.length; i++)
	    result[i] = versionBytes[i];
	for (int i = 0; i < flagBytes.length; i++)
	    result[versionBytes.length + i] = flagBytes[i];
	return result;
    }

    // private fields
    /** version */
    private int version = 3;  // 0x03
    /** message flags */
    private int flags = 0;
}
