package obtator.jfix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import obtator.jconnection.FixMessageCompressor;

/**
 * Reads the compressed frames FixMessageCompressor writes: "8=FIXCOMP", SOH, "9=" and the decimal
 * length of the data, SOH, then one whole zlib stream holding FIX frames.
 */
public final class FixInflater {

	private FixInflater() {
	}

	/**
	 * Inflates the compressed frame at buf[offset..offset+length) into the FIX text it holds.
	 */
	public static byte[] inflate(byte[] buf, int offset, int length) throws IOException {
		String header = FixMessageCompressor.headerPrefix;
		int i = offset + header.length();
		// The length check comes first, so a short range is never read past its end.
		if (length < header.length() || !new String(buf, offset, header.length(), "ISO-8859-1").equals(header)) {
			throw new IOException("Not a compressed FIX frame");
		}
		int dataLength = 0;
		// Digits run up to the first SOH or the end of the range; '120' builds 1, 12, then 120.
		for (; i < offset + length && buf[i] != FixMessage.SOH; i++) {
			if (buf[i] < '0' || buf[i] > '9') {
				throw new IOException("Bad compressed FIX length");
			}
			dataLength = dataLength * 10 + buf[i] - '0';
		}
		// The data must end exactly at the range end: with its SOH at i, a length of 120 needs i +
		// 1 + 120 == offset + length. With no SOH, i is already the range end and the check fails.
		if (i + 1 + dataLength != offset + length) {
			throw new IOException("Compressed FIX length mismatch");
		}
		Inflater inflater = new Inflater();
		inflater.setInput(buf, i + 1, dataLength);
		// Four times the compressed size is only a first guess; the stream grows as needed.
		ByteArrayOutputStream out = new ByteArrayOutputStream(dataLength * 4);
		byte[] chunk = new byte[4096];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(chunk);
				// Getting 0 bytes while the Inflater needs input means the data ended before the
				// zlib stream did; a stream that asks for a preset dictionary also fails. Empty
				// data fails here too.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					throw new IOException("Truncated compressed FIX frame");
				}
				out.write(chunk, 0, n);
			}
		} catch (DataFormatException e) {
			throw new IOException("Corrupt compressed FIX frame", e);
		} finally {
			// end frees the Inflater's native memory on success and on every error.
			inflater.end();
		}
		return out.toByteArray();
	}
}
