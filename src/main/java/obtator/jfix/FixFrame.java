/*
 * Cuts FIX frames out of a byte stream and reads one frame into its fields. frameLength looks only
 * at the first two fields of a buffer to tell how many bytes the first frame takes, so a reader
 * can wait for more input or cut the frame off. parse then checks a whole plain frame and keeps
 * its fields in order. Compressed frames are measured here but read by FixInflater.
 */
package obtator.jfix;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import obtator.jconnection.FixMessageCompressor;

/**
 * A FIX frame read back as FixMessage.build writes it: BeginString, BodyLength, the body fields
 * and CheckSum, each ended by SOH.
 */
public class FixFrame implements Labeled {

	/** "10=CCC" and its SOH follow the body. */
	public static final int TRAILER_LENGTH = 7;

	/**
	 * Tag to value in frame order, including BeginString, BodyLength and CheckSum; a repeated tag
	 * keeps its first position but takes its last value.
	 */
	private final Map<Integer, String> fields;

	private FixFrame(Map<Integer, String> fields) {
		this.fields = fields;
	}

	/**
	 * Length of the first whole frame in buf[0..count), plain or compressed ("8=FIXCOMP"), or 0
	 * while the frame is not complete.
	 */
	public static int frameLength(byte[] buf, int count) throws IOException {
		// soh ends BeginString; headerEnd is the index just past the SOH that ends BodyLength, and
		// a missing second SOH gives -1 + 1 = 0.
		int soh = indexOfSoh(buf, 0, count);
		int headerEnd = soh < 0 ? -1 : indexOfSoh(buf, soh + 1, count) + 1;
		if (headerEnd <= 0) {
			// Too few bytes to read the header; 0 asks the caller for more input.
			return 0;
		}
		String begin = new String(buf, 0, soh, StandardCharsets.ISO_8859_1);
		String length = new String(buf, soh + 1, headerEnd - soh - 2, StandardCharsets.ISO_8859_1);
		if (!begin.startsWith(FixMessage.TAG_BEGIN_STRING + "=") || !length.startsWith(FixMessage.TAG_BODY_LENGTH + "=")) {
			throw new IOException("Bad FIX header: " + begin + " " + length);
		}
		// substring(2) drops the tag and '=' of BodyLength. Example: a 12-byte header and body
		// length 40 need 12 + 40 + 7 = 59 bytes for a plain frame, but only 52 for a compressed
		// one, which has no trailer.
		int total = headerEnd + parseInt(length.substring(2))
				+ (FixMessageCompressor.isCompressed(buf) ? 0 : TRAILER_LENGTH);
		// A frame longer than the bytes read so far also gives 0.
		return total <= count ? total : 0;
	}

	/**
	 * Reads one whole frame, checking its begin string, body length and checksum.
	 */
	public static FixFrame parse(String frame) throws IOException {
		// Only the exact BeginString this program writes is accepted.
		String begin = "8=" + FixMessage.BEGIN_STRING + FixMessage.SOH + "9=";
		int lengthEnd = frame.indexOf(FixMessage.SOH, begin.length());
		// CheckSum always has three digits, so the trailer is always the last seven characters.
		int checksumStart = frame.length() - TRAILER_LENGTH;
		if (!frame.startsWith(begin) || lengthEnd < 0 || checksumStart <= lengthEnd
				|| !frame.startsWith("10=", checksumStart) || frame.charAt(frame.length() - 1) != FixMessage.SOH) {
			throw new IOException("Malformed FIX frame");
		}
		// The declared length must equal the characters between the SOH after BodyLength and the
		// start of '10='; lengthEnd 15 and checksumStart 40 require 9=24.
		if (parseInt(frame.substring(begin.length(), lengthEnd)) != checksumStart - lengthEnd - 1) {
			throw new IOException("FIX body length mismatch");
		}
		int sum = 0;
		// Every character before '10=' is summed, SOH included, modulo 256; a sum of 1234 must
		// read 10=210.
		for (int i = 0; i < checksumStart; i++) {
			sum += frame.charAt(i);
		}
		if (parseInt(frame.substring(checksumStart + 3, frame.length() - 1)) != sum % 256) {
			throw new IOException("FIX checksum mismatch");
		}
		Map<Integer, String> fields = new LinkedHashMap<>();
		// Header and trailer fields are split too; the frame ends with SOH, so end is always
		// found.
		for (int start = 0; start < frame.length(); ) {
			int end = frame.indexOf(FixMessage.SOH, start);
			int eq = frame.indexOf('=', start);
			// One field without '=' before its SOH fails the whole frame.
			if (eq < 0 || eq > end) {
				throw new IOException("Malformed FIX field at " + start);
			}
			fields.put(parseInt(frame.substring(start, eq)), frame.substring(eq + 1, end));
			start = end + 1;
		}
		return new FixFrame(fields);
	}

	public String get(int tag) {
		return fields.get(tag);
	}

	public char getMsgType() {
		String type = get(FixMessage.TAG_MSG_TYPE);
		// Only the first character is kept; a missing or empty MsgType gives
		// MsgTypes.UNKNOWN_TYPE.
		return type == null || type.isEmpty() ? MsgTypes.UNKNOWN_TYPE : type.charAt(0);
	}

	@Override
	public String describe() {
		return "FIX " + fields;
	}

	private static int indexOfSoh(byte[] buf, int from, int count) {
		for (int i = from; i < count; i++) {
			if (buf[i] == FixMessage.SOH) {
				return i;
			}
		}
		return -1;
	}

	private static int parseInt(String text) throws IOException {
		try {
			// Number errors become IOException, so callers handle every bad frame through one
			// exception type.
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			throw new IOException("Bad FIX number: " + text, e);
		}
	}
}
