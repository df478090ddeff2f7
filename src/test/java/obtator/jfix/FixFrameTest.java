package obtator.jfix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import obtator.jconnection.FixMessageCompressor;

class FixFrameTest {

	private static final String TIME = "20260101-12:00:00";

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	@Test
	void writtenFrameReadsBackWithLengthAndChecksum() throws IOException {
		String request = new TestRequest("ping7").build(42, MsgTypes.UNKNOWN_TYPE, TIME);
		FixFrame frame = FixFrame.parse(request);
		assertEquals(MsgTypes.TEST_REQUEST_TYPE, frame.getMsgType());
		assertEquals("ping7", frame.get(FixMessage.TAG_TEST_REQ_ID));
		assertEquals("000042", frame.get(FixMessage.TAG_MSG_SEQ_NUM));
		assertEquals(TIME, frame.get(FixMessage.TAG_SENDING_TIME));
		assertEquals(request.length() - 17 - 7, Integer.parseInt(request.substring(12, 16)));
		int sum = request.substring(0, request.length() - 7).chars().sum() % 256;
		assertEquals(String.format("10=%03d\u0001", sum), request.substring(request.length() - 7));

		FixFrame reply = FixFrame.parse(new TestRequest("ping7").toHeartBeat().build(43, MsgTypes.UNKNOWN_TYPE, ""));
		assertEquals(MsgTypes.HEARTBEAT_TYPE, reply.getMsgType());
		assertEquals("ping7", reply.get(FixMessage.TAG_TEST_REQ_ID));
		assertNull(reply.get(FixMessage.TAG_SENDING_TIME));

		byte[] two = bytes(request + new HeartBeat(null).build(44, MsgTypes.UNKNOWN_TYPE, TIME));
		assertEquals(request.length(), FixFrame.frameLength(two, two.length));
		assertEquals(0, FixFrame.frameLength(two, request.length() - 1));
		assertEquals(0, FixFrame.frameLength(two, 12));
	}

	@Test
	void corruptFramesAreRejected() {
		String frame = new TestRequest("abc").build(1, MsgTypes.UNKNOWN_TYPE, TIME);
		assertThrows(IOException.class, () -> FixFrame.parse(frame.replace("abc", "abd")));
		assertThrows(IOException.class, () -> FixFrame.parse(frame.replace("abc", "abcd")));
		assertThrows(IOException.class, () -> FixFrame.parse(frame.substring(0, frame.length() - 1)));
		assertThrows(IOException.class, () -> FixFrame.parse(frame.substring(0, frame.length() - 4) + "999\u0001"));
		assertThrows(IOException.class, () -> FixFrame.frameLength(bytes("8=FIX.4.1\u00019=x\u0001"), 15));
	}

	@Test
	void compressedFramesInflateToTheWrittenFrames() throws IOException {
		String a = new TestRequest("a").build(1, MsgTypes.UNKNOWN_TYPE, TIME);
		String b = new HeartBeat("a").build(2, MsgTypes.UNKNOWN_TYPE, TIME);
		byte[] whole = new FixMessageCompressor().compress(bytes(a + b));
		assertEquals(whole.length, FixFrame.frameLength(whole, whole.length));
		assertEquals(0, FixFrame.frameLength(whole, whole.length - 1));
		assertEquals(a + b, new String(FixInflater.inflate(whole, 0, whole.length), StandardCharsets.ISO_8859_1));

		FixMessageCompressor blocks = new FixMessageCompressor();
		blocks.writeChunk(bytes(a));
		byte[] first = blocks.flushAndReset();
		blocks.writeChunk(bytes(b));
		byte[] second = blocks.finish();
		byte[] stream = new byte[first.length + second.length];
		System.arraycopy(first, 0, stream, 0, first.length);
		System.arraycopy(second, 0, stream, first.length, second.length);
		int n = FixFrame.frameLength(stream, stream.length);
		assertEquals(first.length, n);
		assertEquals(a, new String(FixInflater.inflate(stream, 0, n), StandardCharsets.ISO_8859_1));
		assertEquals(b, new String(FixInflater.inflate(stream, n, stream.length - n), StandardCharsets.ISO_8859_1));

		assertThrows(IOException.class, () -> FixInflater.inflate(whole, 0, whole.length - 1));
		byte[] bad = whole.clone();
		bad[bad.length - 3] ^= 0x55;
		assertThrows(IOException.class, () -> FixInflater.inflate(bad, 0, bad.length));
	}
}
