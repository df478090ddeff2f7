/*
 * Feeds a TestRequest frame followed by a HeartBeat frame into a MessageBuffer in three uneven
 * chunks. This checks that a frame is returned only once it is complete, and that bytes belonging
 * to the next frame are kept for a later call.
 */
package obtator.jconnection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import obtator.jfix.HeartBeat;
import obtator.jfix.MsgTypes;
import obtator.jfix.TestRequest;

class FixFrameReadingTest {
    private static final String TIME = "20260101-00:00:00";
    /**
     * Both frames use the same fixed sending time, so their bytes are the same on every run.
     */
    private final String request = new TestRequest("T1").build(7, MsgTypes.UNKNOWN_TYPE, TIME);
    private final String beat = new HeartBeat("T1").build(8, MsgTypes.UNKNOWN_TYPE, TIME);

    /**
     * ISO-8859-1 maps each char below 256 to exactly one byte, so string lengths equal byte counts
     * and request.length() can serve as a byte offset.
     */
    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String text(byte[] b) {
        return new String(b, StandardCharsets.ISO_8859_1);
    }

    @Test
    void readerSplitsAndJoinsFramesAcrossReads() throws IOException {
        byte[] wire = bytes(request + beat);
        MessageBuffer buffer = new MessageBuffer("test", 8);
        buffer.append(Arrays.copyOfRange(wire, 0, 5), 5);
        assertNull(buffer.nextFrame());
        // cut ends three bytes into the heartbeat. The second append therefore completes the
        // request and leaves a partial heartbeat buffered, which the last append finishes,
        // draining the buffer to zero.
        int cut = request.length() + 3;
        buffer.append(Arrays.copyOfRange(wire, 5, cut), cut - 5);
        assertEquals(request, text(buffer.nextFrame()));
        assertNull(buffer.nextFrame());
        buffer.append(Arrays.copyOfRange(wire, cut, wire.length), wire.length - cut);
        assertEquals(beat, text(buffer.nextFrame()));
        assertEquals(0, buffer.getCount());
    }
}
