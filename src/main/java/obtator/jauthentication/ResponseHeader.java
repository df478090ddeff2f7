/*
 * Version-2 header whose parse reads four-byte integers at offset + 16, 20, 24 and 28 as status,
 * session id, sequence and payload length, then takes the payload from offset + 32.
 */
package obtator.jauthentication;

/**
 * Object to provide header for various types of messages.
 */
public class ResponseHeader extends MessageHeader { 
    /**
     * status defaults to 1, so a header that was never parsed reports failure.
     */
    public boolean isSuccess() { return (status == 0); }
  
    public ResponseHeader() {
	super(2, 0);
    }
  
    public boolean parse(int available, byte[] buffer, int offset) {
	boolean result = true;
	byte[] intBytes = new byte[4];
	for (int i = 0; i < 4; i++) {
	    intBytes[i] = buffer[4 + i];
	}
	// Returns false when available is under 8 plus the integer at bytes 4 to 7, but the fields
	// below are still read and filled.
	if (available < 8 + AuthPacket.bytesToInt(intBytes)) {
	    result = false;
	} 
	for (int i = 0; i < 4; i++) {
	    intBytes[i] = buffer[offset + 16 + i];
	}
	status = AuthPacket.bytesToInt(intBytes);
	for (int i = 0; i < 4; i++) {
	    intBytes[i] = buffer[offset + 20 + i];
	}
	sessionId = AuthPacket.bytesToInt(intBytes);
	for (int i = 0; i < 4; i++) {
	    intBytes[i] = buffer[offset + 24 + i];
	}
	sequence = AuthPacket.bytesToInt(intBytes);
	for (int i = 0; i < 4; i++) {
	    intBytes[i] = buffer[offset + 28 + i];
	}
	int payloadLength = AuthPacket.bytesToInt(intBytes);
	// The payload is copied only if the buffer ends exactly after it (offset 0 and length 10 need
	// 42 bytes); otherwise payload keeps its previous value.
	if (buffer.length != offset + 32 + payloadLength) {
	    return result;
	} 
	byte[] payloadBytes = new byte[payloadLength];
	for (int i = 0; i < payloadLength; i++) {
	    payloadBytes[i] = buffer[offset + 32 + i];
	}
	payload = new RandomPaddedBytes(payloadBytes);
	return result;
    }
    

    // private fields
    /** the status */
    int status = 1;

    /** the session id */
    int sessionId;
    /** the sequence */
    int sequence;
    /** the payload */
    RandomPaddedBytes payload;
}
