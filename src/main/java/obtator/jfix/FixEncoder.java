package obtator.jfix;

/**
 * Produces a complete FIX frame from a sequence number, message type and sending time.
 */
public interface FixEncoder {

	/**
	 * Throw away any dynamic state.
	 */
	void reset();

	/**
	 * Get a block of text encoded in FIX format.
	 * 
	 * A FIX frame is formatted as a series of <tag>=<value> fields, each ended by SOH:
	 *     BeginString
	 *     BodyLength
	 *     MsgType
	 *     MsgSeqNum
	 *     SendingTime
	 *     * Type specific fields *
	 *     CheckSum
	 */
	String build(int seqNum, char msgType, String sendingTime);
	
	/**
	 * Build with the unknown message type marker and no sending time.
	 * @param seqNum the message sequence number
	 * @return the encoded frame
	 */
	String build(int seqNum);
}
