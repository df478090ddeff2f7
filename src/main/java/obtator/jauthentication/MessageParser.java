/*
 * Reads and writes a binary layout of big-endian 32-bit integers, plus strings and byte arrays
 * that are each prefixed with their length and zero-padded to a multiple of four bytes. parse
 * reads a three-int header and takes the second int as the message type. One of its eight held
 * message objects then resets itself and deserializes the whole buffer. Those objects are reused,
 * so a later parse of the same type overwrites an object returned earlier. An unknown type or an
 * exception yields null.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import obtator.jutils.Reporter;

public class MessageParser {
  /**
   * One instance per message kind, created once and reused by every parse call on this parser.
   */
  private ConfigMessage configMessage = new ConfigMessage();
  private AuthFinishMessage finishMessage = new AuthFinishMessage();
  private PasswordAuthMessage passwordMessage = new PasswordAuthMessage();
  private CardAuthMessage cardMessage = new CardAuthMessage();
  private TokenAuthMessage securityCodeMessage = new TokenAuthMessage();
  private DsaAuthMessage dsaMessage = new DsaAuthMessage();
  private SessionTokenAuthMessage sessionTokenMessage = new SessionTokenAuthMessage();
  private TemporaryCodeAuthMessage temporaryCodeMessage = new TemporaryCodeAuthMessage();

  public AuthMessage parse(final byte[] data) {
    AuthMessage result = null;
    ByteArrayInputStream in = new ByteArrayInputStream(data);
    try {
      // Only the second header int is used; the first and third are read just to advance, and
      // deserialize is given the full buffer again.
      readInt(in);
      int type = readInt(in);
      readInt(in);
      Reporter.logInfo("Receiver: " + type);
      switch (type) {
        case 770:
          configMessage.reset();
          configMessage.deserialize(data);
          result = configMessage;
          break;
        case 771:
          finishMessage.reset();
          finishMessage.deserialize(data);
          result = finishMessage;
          break;
        case 772:
        // Types 772 and 781 both decode as a session token message.
        case 781:
          sessionTokenMessage.reset();
          sessionTokenMessage.deserialize(data);
          result = sessionTokenMessage;
          break;
        case 773:
          cardMessage.reset();
          cardMessage.deserialize(data);
          result = cardMessage;
          break;
        case 774:
          securityCodeMessage.reset();
          securityCodeMessage.deserialize(data);
          result = securityCodeMessage;
          break;
        case 775:
          dsaMessage.reset();
          dsaMessage.deserialize(data);
          result = dsaMessage;
          break;
        case 776:
          temporaryCodeMessage.reset();
          temporaryCodeMessage.deserialize(data);
          result = temporaryCodeMessage;
          break;
        case 777:
          passwordMessage.reset();
          passwordMessage.deserialize(data);
          result = passwordMessage;
          break;
      }
    } catch (Exception e) {
      Reporter.logThrowable(e);
    }

    return result;
  }

  public static int readInt(final InputStream in) throws Exception {
    byte[] intData = new byte[4];
    // The count returned by read is not checked, so any bytes not supplied stay zero.
    in.read(intData, 0, 4);
    return fromBytes(intData);
  }

  public static void writeInt(final OutputStream out, final int value) throws Exception {
    out.write(toBytes(value));
  }

  public static String readString(final InputStream in) throws Exception {
    byte[] intData = new byte[4];
    in.read(intData, 0, 4);
    // The length is checked against the bytes still available before the array is allocated, so a
    // negative or oversized prefix throws instead.
    int len = checkLength(in, fromBytes(intData));
    byte[] stringData = new byte[len];
    in.read(stringData, 0, len);
    String result = new String(stringData, "US-ASCII");
    // Padding skips to the next four-byte boundary: a 5-byte string is followed by 3 pad bytes,
    // 4+5+3 = 12 bytes in total.
    int rest = len % 4;
    if (rest > 0) {
      in.read(intData, 0, 4 - rest);
    }
    return result;
  }

  public static void writeString(final OutputStream out, final String value) throws Exception {
    // A null string is written like an empty one, with a zero length and no padding.
    byte[] outData = (value == null ? "" : value).getBytes("US-ASCII");
    out.write(toBytes(outData.length));
    out.write(outData);
    int rest = outData.length % 4;
    if (rest > 0) {
      byte[] dummy = new byte[4];
      dummy[0] = 0;
      dummy[1] = 0;
      dummy[2] = 0;
      dummy[3] = 0;
      out.write(dummy, 0, 4 - rest);
    }
  }

  public static byte[] readBytes(final InputStream in) throws Exception {
    byte[] result = null;
    byte[] intData = new byte[4];
    in.read(intData, 0, 4);
    int len = checkLength(in, fromBytes(intData));
    result = new byte[len];
    in.read(result, 0, len);
    int rest = len % 4;
    if (rest > 0) {
      in.read(intData, 0, 4 - rest);
    }

    return result;
  }

  private static int checkLength(final InputStream in, final int len) throws IOException {
    // Only the payload length is checked here; padding is not counted.
    if (len < 0 || len > in.available()) {
      throw new IOException("Invalid length: " + len);
    }
    return len;
  }

  public static void writeBytes(final OutputStream out, final byte[] data) throws Exception {
    byte[] outData = data == null ? new byte[0] : data;
    out.write(toBytes(outData.length));
    out.write(outData);
    int rest = outData.length % 4;
    if (rest > 0) {
      byte[] dummy = new byte[4];
      dummy[0] = 0;
      dummy[1] = 0;
      dummy[2] = 0;
      dummy[3] = 0;
      out.write(dummy, 0, 4 - rest);
    }
  }

  public static byte[] toBytes(final int value) {
    byte[] result = new byte[4];
    encodeInt(value, result);
    return result;
  }

  public static void encodeInt(final int value, final byte[] outData) {
    // Most significant byte first: 770 = 0x00000302 becomes 00 00 03 02.
    outData[0] = (byte) (0xff & (value >> 24));
    outData[1] = (byte) (0xff & (value >> 16));
    outData[2] = (byte) (0xff & (value >> 8));
    outData[3] = (byte) (0xff & (value));
  }

  public static int fromBytes(final byte[] data) {
    return readIntAt(data, 0);
  }

  public static int readIntAt(final byte[] data, final int offset) {
    // Masking with 0xff stops sign extension, so byte 0x80 adds 128 rather than -128 before
    // shifting.
    return ((0xff & data[offset + 0]) << 24) |
      ((0xff & data[offset + 1]) << 16) |
      ((0xff & data[offset + 2]) << 8) |
      ((0xff & data[offset + 3]));
  }

  public static int readFourthInt(final byte[] data) {
    // -1 is returned only if reading throws; otherwise the three header ints are skipped and the
    // fourth is returned.
    int result = -1;
    ByteArrayInputStream in = new ByteArrayInputStream(data);
    try {
      readInt(in);
      readInt(in);
      readInt(in);
      result = readInt(in);
    } catch (Exception e) {
      Reporter.logThrowable(e);
    }

    return result;
  }
}
