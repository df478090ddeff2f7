/*
 * Frames incoming protocol messages and dispatches them. checkFrame and isComplete decide whether
 * a buffer holds a whole message by reading the four-byte length that follows PREFIX. dispatch
 * decodes the bytes, strips a leading MISC, reads the version and type tokens, wraps the text in
 * an NsMessage and calls the listener method mapped to that type. The NsMessage shares the same
 * Tokenizer, so listeners go on reading fields after the type. isVersionSupported checks a server
 * version against a static inclusive range.
 */
package obtator.jauthentication;

import obtator.jconnection.MessageBuffer;
import obtator.jutils.Reporter;
import obtator.trader.common.tag.ServerTags;
import jfix.Tokenizer;

/**
 * Parses NS protocol messages and dispatches them to a listener by message type.
 */
public class NsErrorText {
    /**
     * Type codes matched in dispatch; codes that have no case here (521, 522, 526, 528, 531, 532)
     * fall through to onOpen.
     */
    private static final int CODE_518 = 518;
    private static final int CODE_519 = 519;
    public static final int CODE_520 = 520;
    public static final int CODE_521 = 521;
    public static final int CODE_522 = 522;
    static final int CODE_523 = 523;
    private static final int CODE_524 = 524;
    private static final int CODE_525 = 525;
    public static final int CODE_526 = 526;
    private static final int CODE_527 = 527;
    public static final int CODE_528 = 528;
    public static final int CODE_529 = 529;
    public static final int CODE_530 = 530;
    public static final int CODE_531 = 531;
    public static final int CODE_532 = 532;
    private static final int CODE_533 = 533;
    public static final int CODE_534 = 534;
    private static final int CODE_535 = 535;

    public static final int CODE_1 = 1;
	public static final int CODE_4 = 4;
	public static final int CODE_5 = 5;
	public static final int CODE_10 = 10;
	public static final int CODE_11 = 11;
	public static final int CODE_12 = 12;
	public static final int CODE_13 = 13;
	static final int CODE_14 = 14;
	public static final int CODE_15 = 15;
	static final int CODE_16 = 16;
	static final int CODE_17 = 17;
	static final int CODE_18 = 18;
	static final int CODE_19 = 19;
	static final int CODE_20 = 20;
	static final int CODE_22 = 22;
	static final int CODE_23 = 23;
	/**
	 * Flag values compared with message fields; onFinish proceeds only on TRUE_FLAG.
	 */
	static final String TRUE_FLAG = "1";
	static final String FALSE_FLAG = "0";
	public static final int CODE_30 = 30;
	
	public static final FieldTag FIELD_14 = new FieldTag(ServerTags.TAG_14, true, 14);
	public static final FieldTag FIELD_15 = new FieldTag(ServerTags.TAG_15, true, 15);
	public static final FieldTag FIELD_16 = new FieldTag(ServerTags.TAG_16, true, 16);
	public static final FieldTag FIELD_17 = new FieldTag(ServerTags.TAG_17, true, 17);
	public static final FieldTag FIELD_18 = new FieldTag(ServerTags.TAG_18, true, 18);
	public static final FieldTag FIELD_19 = new FieldTag(ServerTags.TAG_19, true, 19);
	public static final FieldTag FIELD_20 = new FieldTag(ServerTags.TAG_20, true, 20);
	public static final FieldTag FIELD_22 = new FieldTag(ServerTags.TAG_22, true, 22);
	public static final FieldTag FIELD_23 = new FieldTag(ServerTags.TAG_23, true, 23);
	
	/**
	 * Inclusive bounds for isVersionSupported, 14 to 20.
	 */
	private static int minVersion = CODE_14;
	private static int maxVersion = CODE_20;

	public boolean checkFrame(MessageBuffer buffer) {
		return isComplete(buffer.getBuffer(), buffer.getCount());
	}
	
	public boolean isComplete(byte[] buffer, int bufferlen) {
		// The length field is the four bytes right after PREFIX, so with the four-character PREFIX
		// at least 8 bytes are needed before it can be read.
		int lengthEnd = ProtocolMessage.PREFIX.length() + 4;
		if (buffer == null || bufferlen < lengthEnd || buffer.length < lengthEnd) {
			return false;
		}
		int target = readLength(buffer);
		// readLength adds HEADER_LENGTH to the decoded value, so this check rejects a negative
		// decoded length.
		if (target < AuthDispatcher.HEADER_LENGTH) {
			return false;
		}
		// The frame counts as complete once the buffer count reaches the decoded length plus the
		// header; extra trailing bytes still count as complete. Example: a decoded length of 100
		// needs at least 100 + HEADER_LENGTH bytes.
		boolean sizePresent = bufferlen >= target;
		boolean result = sizePresent;
		return result;
	}

	public int readLength(byte[] msg) {
		if (msg == null || msg.length < ProtocolMessage.PREFIX.length() + 4) {
			throw new IllegalArgumentException("Message too short to contain a length field");
		}
		// Copies the bytes at indexes 4 to 7 and converts them with AuthPacket.bytesToInt; the
		// returned total includes HEADER_LENGTH.
		byte[] nLength = new byte[4];
		for (int i = 0; i < 4; i++) {
			nLength[i] = msg[ProtocolMessage.PREFIX.length() + i];
		}
		int n = AuthPacket.bytesToInt(nLength);
		return n + AuthDispatcher.HEADER_LENGTH;
	}


	public void dispatch(byte[] buffer, int length, boolean unnamed, AuthMessageListener delegate) {
		String msgStr = null;
		// Unnamed buffers are decoded by AuthDispatcher.decodeBytes; otherwise the bytes are
		// decoded with the platform default charset.
		if(unnamed) {
			msgStr = AuthDispatcher.decodeBytes(buffer, length);
		} else {
			msgStr = new String(buffer, 0, length);
		}
		String msg = stripMiscPrefix(msgStr);
		Tokenizer parser = new Tokenizer(msg, AuthDispatcher.FIELD_DELIMITER);
		// The first two tokens are the version and the numeric type; a non-numeric type throws
		// NumberFormatException before any listener is called.
		String version = parser.nextToken();
		int msgType = Integer.parseInt(parser.nextToken());
		// The type wrapped in field delimiters marks where the type ends, so listeners can take
		// the text after it via getPosition and getDelimiter; indexOf gives -1 when it is absent.
		String delimiter = AuthDispatcher.FIELD_DELIMITER + msgType + AuthDispatcher.FIELD_DELIMITER;

		NsMessage message = new NsMessage(this, msg, delimiter, msg.indexOf(delimiter), parser, msgType, version, null);
		
		switch (msgType) {
		case CODE_518:
			delegate.onRequest(message);
			break;
		case CODE_519:
			delegate.onUpdate(message);
			break;
		case CODE_520:
			delegate.onClose(message);
			break;
		case CODE_523:
			delegate.onChallenge(message);
			break;
		case CODE_524:
			delegate.handle(message);
			break;
		case CODE_525:
			delegate.onFailure(message);
			break;
		case CODE_527:
			delegate.onResponse(message);
			break;
		case CODE_529:
			delegate.onResult(message);
			break;
		case CODE_530:
			delegate.onSuccess(message);
			break;
		case CODE_533:
			delegate.onTimeoutEvent(message);
			break;
		case CODE_534:
			delegate.onRetry(message);
			break;
		case CODE_535:
			delegate.onFinish(message);
			break;
		// Every type without its own case goes to onOpen.
		default:
			delegate.onOpen(message);
			return;
		}
	}
	
	public static boolean isVersionSupported(int serverVersion) {
		// Example: 14 and 20 pass, while 13 and 21 fail.
		return serverVersion < minVersion ? false : serverVersion > maxVersion ? false : true;
	}
	
	private static  String stripMiscPrefix(String input) {
		// Only the first MISC is removed, and only when the normalized text starts with it;
		// replaceFirst takes a regex, which MISC matches literally.
		String result = Reporter.normalizeText(input);
		if (result.startsWith("MISC")) {
			result = result.replaceFirst("MISC", "");
		}
		return result;
	}
}
