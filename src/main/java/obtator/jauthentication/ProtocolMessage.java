/*
 * Base for outgoing requests. encode writes PREFIX, a four-character zero placeholder, the
 * optional subclass payload, then the message type and the protocol version, each followed by ';'.
 * Subclasses override getPayload and isValid, and the static helpers pick a size code and match a
 * value against a comma-separated list.
 */
package obtator.jauthentication;

import java.util.List;
import obtator.jutils.AppFlags;
import obtator.jutils.CollectionUtils;
import obtator.jutils.TextUtils;

/**
 * Common class for client's server requests
 * 
 */
public class ProtocolMessage {
	public static final int CODE_8A = 8;
	public static final String NOSEC_TOKEN = "nosec";
	public static final String NOSEL_TOKEN = "nosel";
	public static final char FIELD_SEPARATOR = ';';
	public static final String PREFIX = "#%#%";
	private static final String ZERO_PAD = "0000";
	private final int protocolVersion;
	private final int messageType;

	public static final int CODE_14 = 14;
	public static final int CODE_17 = 17;
	public static final int CODE_19 = 19;
	public static final int CODE_20 = 20;
	public static final int CODE_21 = 21;
	public static final int CODE_22 = 22;
	public static final int CODE_23 = 23;
	public static final int CODE_24 = 24;
	public static final int CODE_25 = 25;
	public static final int CODE_26 = 26;
	public static final int CODE_9 = 9;
	public static final int CODE_10 = 10;
	public static final int CODE_8B = 8;
	public static final int CODE_26B = 26;

	protected int getMessageType() {
		return messageType;
	}

	public boolean isValid() {
		return true;
	}

	public ProtocolMessage(int protocolVersion, int messageType) {
		this.protocolVersion = protocolVersion;
		this.messageType = messageType;
	}

	protected String getPayload() {
		return null;
	}

	/**
	 * Example: type 9 with version 14 and no payload gives "#%#%00009;14;". getPayload is called
	 * twice, once to test it and once to append it.
	 */
	public String encode() {
		StringBuffer sb = new StringBuffer(PREFIX);
		sb.append(ZERO_PAD);
		if (getPayload() != null) {
			sb.append(getPayload());
		}
		sb.append(Integer.toString(messageType));
		sb.append(FIELD_SEPARATOR);
		sb.append(Integer.toString(protocolVersion));
		sb.append(FIELD_SEPARATOR);
		return sb.toString();
	}

	@Override
	public String toString() {
		return encode();
	}

	// Settings are only consulted when the flag is set
	protected static int selectSizeCode(boolean isWebApi, AuthSessionHandler blockedOrders) {
		// Returns 14 unless this is a web API with a disabled handler; in that case it returns 9
		// when server info exists, else 8. Example: web API, disabled handler, null server info
		// gives 8.
		int sizeCode = 8;
		if (!isWebApi || blockedOrders == null || blockedOrders.isEnabled()) {
			return Math.max(ProtocolMessage.CODE_14, sizeCode);
		}
		if (blockedOrders.getServerInfo() != null) {
			sizeCode = Math.max(ProtocolMessage.CODE_9, sizeCode);
		}
		return sizeCode;
	}

	protected int valueIfDifferent(int value, int absenceValue) {
		// Maps the absence value to 0: valueIfDifferent(5, 5) is 0 and valueIfDifferent(7, 5) is
		// 7.
		return value == absenceValue ? 0 : value;
	}

	public static final boolean matchesList( String csvList,  String line) {
		// Null or empty inputs give false; matching is case-insensitive and on whole items, so
		// "a,B" matches "b" but not "ab".
		if ((AppFlags.isNullOrEmpty(line)) || (AppFlags.isNullOrEmpty(csvList))) {
			return false;
		}
		List<String> list = TextUtils.split(csvList, "," );
		if (CollectionUtils.isEmpty(list)) {
			return false;
		}
		for (String itemToMatch : list) {
		    if ( line.equalsIgnoreCase( itemToMatch ) ) {
		      return true;
		    }
		}
		return false;
	}

}
