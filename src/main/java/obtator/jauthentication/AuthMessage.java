/*
 * Base for authentication messages, giving a big-endian binary encoding and a text form that
 * starts with a version prefix. Strings and byte arrays in the binary encoding carry a length
 * prefix and are padded to 4-byte boundaries. Subclasses override serialize and deserialize and
 * call the static read and write helpers in matching order, since each reader consumes exactly the
 * bytes its writer emits. The tag is set at construction, by setTag or during deserialization, and
 * getName returns it unless the message is hidden. handle is where each subclass acts on a
 * received message.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AuthMessage extends MessageBase {

    protected final static String SEPARATOR = "|";

    protected static final String SEPARATOR_REGEX = "\\|";

    protected static final String VERSION_PREFIX = "0001";    

    public static final String FAILED = "FAILED";

    public static final String PASSED = "PASSED";

    public static final String CHARSET_NAME = "US-ASCII";

    private final static int DEFAULT_ZERO = 0;    

    /**
     * Holds the second 4-byte integer read by deserialize; serialize does not write it back and
     * emits a zero in that slot instead.
     */
    int count;

    private String tag;

    /**
     * When true, getName returns null instead of the tag while getTag still returns it;
     * writeString then encodes that null as an empty string.
     */
    private final boolean hidden;
    
    static {
        if( isDebug() ){
            setDebug( true);
        }
    }
    
    protected void setTag(String tag) {
        this.tag = tag;
    }

    protected AuthMessage() {
        this(null, false);
    }

    protected AuthMessage(String tag, boolean hidden) {
        this.tag = tag;
        this.hidden = hidden;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getName() {
        return hidden ? null : tag;
    }

    public final String getTag() {
        return this.tag;
    }

    /**
     * reset state
     */
    public void reset() {
        tag = null;
    }    

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(VERSION_PREFIX);
        buffer.append(SEPARATOR);
        return buffer.toString();
    }

    /**
     * Reads the 12-byte, three-integer header that serialize produces and keeps only the middle
     * value in count; an exception ends reading with count left as it was.
     */
    public void deserialize(byte[] data) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        try {
            readInt(bis);
            count = readInt(bis);
            readInt(bis);
        } catch (Exception e) {
        }
    }

    /**
     * Writes the version, a zero and 1 as three big-endian integers, 12 bytes in all, which is the
     * layout deserialize reads back.
     */
    public byte[] serialize() {
        System.out.println("toByteArray: " + DEFAULT_ZERO);
        ByteArrayOutputStream bos = new ByteArrayOutputStream(8000);
        try {
            writeInt(bos, getVersion());
            writeInt(bos, DEFAULT_ZERO);
            writeInt(bos, 1);
        } catch (Exception e) {
            
        }
        return bos.toByteArray();
    }



    /**
     * Decodes four bytes as a big-endian int; if fewer than four bytes remain in the stream, the
     * unread buffer positions stay zero.
     */
    public static int readInt(InputStream is) throws Exception{
        byte[] buf = new byte[4];
        is.read(buf, 0, 4);
        return bytesToInt(buf);
    }    
    
    public static void writeInt(OutputStream os, int value) throws Exception{
        os.write(intToBytes(value));
    }    

    public static long readLong(InputStream is) throws Exception{
        byte[] buf = new byte[8];
        is.read(buf, 0, 8);
        return bytesToLong(buf);
    }
    
    public static void writeLong(OutputStream os, long value) throws Exception{
        os.write(longToBytes(value));
    }
 


    /**
     * Reads a 4-byte length, then that many ASCII bytes, then skips the zero padding writeString
     * added; for length 5 it consumes 4 + 5 + 3 = 12 bytes, keeping the stream aligned for the
     * next field.
     */
    public static String readString(InputStream is) throws Exception {
        byte buf[] = new byte[4];
        is.read(buf, 0, 4);
        int len = bytesToInt(buf);
        byte[] b = readBody(is, len);
        String str = new String(b, "US-ASCII");
        if ( (len % 4) > 0 )
            is.read(buf, 0, 4 - (len % 4));
        return str;
    }

    /**
     * A null string is written as length 0 with no body or padding, so readString returns an empty
     * string, not null.
     */
    public static void writeString(OutputStream os, String str) throws Exception {
        if ( str == null )
            str = "";
        byte[] b = str.getBytes("US-ASCII");
        os.write(intToBytes(b.length));
        os.write(b);
        // pad to a multiple of 4 bytes
        if ( (b.length % 4) > 0 ) {
            byte[] filler = new byte[4];
            filler[0] = 0;
            filler[1] = 0;
            filler[2] = 0;
            filler[3] = 0;
            os.write(filler, 0, 4 - (b.length % 4));
        }
    }

    /**
     * Uses the same length, body and padding framing as readString but returns the raw bytes; it
     * pairs with writeBytes.
     */
    public static byte[] readBytes(InputStream is) throws Exception {
        byte[] buf = new byte[4];
        is.read(buf, 0, 4);
        int len = bytesToInt(buf);
        byte[] b = readBody(is, len);
        if ( (len % 4) > 0 )
            is.read(buf, 0, 4 - (len % 4));
        return b;
    }

    /**
     * Loops because a single read may return fewer bytes than asked for. The chunk is capped at
     * 4096 so a large declared length is not allocated all at once, and a length of 0 returns an
     * empty array without reading.
     */
    private static byte[] readBody(InputStream is, int len) throws IOException {
        if ( len < 0 )
            throw new IOException("Invalid length: " + len);
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 4096));
        byte[] chunk = new byte[Math.min(len, 4096)];
        int remaining = len;
        while ( remaining > 0 ) {
            int n = is.read(chunk, 0, Math.min(remaining, chunk.length));
            if ( n < 0 )
                throw new EOFException("Expected " + len + " bytes");
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public static void writeBytes(OutputStream os, byte[] data) throws Exception {
        if ( data == null ) {
            data = new byte[0];
        }
        os.write(intToBytes(data.length));
        os.write(data);
        // pad to a multiple of 4 bytes
        if ( (data.length % 4) > 0 ) {
            byte[] filler = new byte[4];
            filler[0] = 0;
            filler[1] = 0;
            filler[2] = 0;
            filler[3] = 0;
            os.write(filler, 0, 4 - (data.length % 4));
        }
    }

    /**
     * Writes the most significant byte first, so 770 becomes 00 00 03 02, which bytesToInt turns
     * back into 770.
     */
    public static byte[] intToBytes(int value) {
        byte[] result = new byte[4];
        result[0] = (byte) (0xFF & (value >> (8 * 3)));
        result[1] = (byte) (0xFF & (value >> (8 * 2)));
        result[2] = (byte) (0xFF & (value >> (8 * 1)));
        result[3] = (byte) (0xFF & (value));
        return result;
    }

    /**
     * Masking with 0xFF undoes sign extension, so a byte 0x80 contributes 128 rather than -128.
     */
    public static int bytesToInt(byte[] value) {
        return ( (value[0] & 0xFF) << 8 * 3 ) |
               ( (value[1] & 0xFF) << 8 * 2 ) |
               ( (value[2] & 0xFF) << 8     ) |
                 (value[3] & 0xFF);
    }
    
    public static byte[] longToBytes(long value) {
        byte[] result = new byte[8];
        result[0] = (byte) (0xFF & (value >> (8 * 7)));
        result[1] = (byte) (0xFF & (value >> (8 * 6)));
        result[2] = (byte) (0xFF & (value >> (8 * 5)));
        result[3] = (byte) (0xFF & (value >> (8 * 4)));
        result[4] = (byte) (0xFF & (value >> (8 * 3)));
        result[5] = (byte) (0xFF & (value >> (8 * 2)));
        result[6] = (byte) (0xFF & (value >> (8 * 1)));
        result[7] = (byte) (0xFF & (value));
        return result;
    }    
    
    public static long bytesToLong(byte[] value) {
        // Each byte is widened to long before shifting; an int shift by 56 would only use 56 mod
        // 32 = 24 and put the byte in the wrong position.
        return ( (long) (value[0] & 0xFF) << 8 * 7 ) |
               ( (long) (value[1] & 0xFF) << 8 * 6 ) |
               ( (long) (value[2] & 0xFF) << 8 * 5 ) |
               ( (long) (value[3] & 0xFF) << 8 * 4 ) |
               ( (long) (value[4] & 0xFF) << 8 * 3 ) |
               ( (long) (value[5] & 0xFF) << 8 * 2 ) |
               ( (long) (value[6] & 0xFF) << 8     ) |
                 (long) (value[7] & 0xFF);
    }


    /**
     * Subclasses act on a decoded message here; ConfigMessage, for example, updates the session
     * and passes any reply to the listener.
     */
    public abstract void handle(
            int requestId, 
            Session session, 
            ResultListener handler, 
            Responder responder,
            Context context) throws Exception;

    public static void setDebug(boolean debug) {
        debugFlag = debug;
    }
    
    public static boolean isDebug() {
        return debugFlag;
    }

    public static boolean isRelease() {
        return false == isDebug();
    }

    /**
     * A single static flag shared by every AuthMessage; isRelease simply returns its negation.
     */
    private static boolean debugFlag;

}
