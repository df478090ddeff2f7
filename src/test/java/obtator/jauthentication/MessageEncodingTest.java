/*
 * Round-trips authentication messages through serialize, packet wrapping and MessageParser, and
 * checks the separate ns framing that NsErrorText reads and dispatches. Each round trip strips the
 * 8-byte header after checking its length field, so a header that disagrees with the body fails
 * before parsing.
 */
package obtator.jauthentication;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class MessageEncodingTest {

    /**
     * Bytes 4 to 8 of a frame hold the body length, which leaves out the 8 header bytes.
     */
    static byte[] body(byte[] frame) {
        assertEquals(frame.length - 8, AuthPacket.bytesToInt(Arrays.copyOfRange(frame, 4, 8)));
        return Arrays.copyOfRange(frame, 8, frame.length);
    }

    static AuthMessage roundTrip(AuthMessage message) {
        return new MessageParser().parse(body(AuthenticationHandler.wrapPacket(message.serialize())));
    }

    @Test
    void binaryMessagesRoundTripThroughParser() {
        CardAuthMessage card = new CardAuthMessage(3, "alice", false);
        card.setToken(new byte[] {1, 2, 3, 4, 5});
        card.setUser("typed text");
        card.setCode("PASSED");
        CardAuthMessage card2 = (CardAuthMessage) roundTrip(card);
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, card2.getToken());
        assertEquals("typed text", card2.getUser());
        assertEquals("PASSED", card2.getCode());
        // The tag comes from the constructor's second argument and survives the trip.
        assertEquals("alice", card2.getTag());

        TokenAuthMessage code = new TokenAuthMessage(1, "bob", false);
        code.setToken("123456");
        assertEquals("123456", ((TokenAuthMessage) roundTrip(code)).getToken());

        PasswordAuthMessage password = new PasswordAuthMessage(5, "carol", false);
        password.setProof("abc");
        // For the password message only the type is checked.
        assertEquals(777, roundTrip(password).getType());

        SessionTokenAuthMessage token = new SessionTokenAuthMessage(3, "dave", false);
        token.setSalt(new byte[] {9, 8, 7});
        assertEquals(781, token.getType());
        // The salt set on the way out is read back as the signature after parsing.
        assertArrayEquals(new byte[] {9, 8, 7}, ((SessionTokenAuthMessage) roundTrip(token)).getSignature());
    }

    @Test
    void nsFrameCarriesLengthAndFields() {
        byte[] frame = AuthDispatcher.toFrame(new TokenMessage("tok").encode());
        NsErrorText parser = new NsErrorText();
        // One byte short is incomplete; the full length is complete.
        assertFalse(parser.isComplete(frame, frame.length - 1));
        assertTrue(parser.isComplete(frame, frame.length));
        // Unlike auth packets, this length covers the whole frame.
        assertEquals(frame.length, parser.readLength(frame));
        AtomicReference<NsMessage> got = new AtomicReference<>();
        AuthMessageListener listener = (AuthMessageListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AuthMessageListener.class}, (p, m, a) -> {
                    if (m.getName().equals("onRetry")) got.set((NsMessage) a[0]);
                    // Listener methods returning int get 0, so the proxy never returns null for a
                    // primitive.
                    return m.getReturnType() == int.class ? 0 : null;
                });
        // The parsed message reaches the listener through onRetry.
        parser.dispatch(frame, frame.length, true, listener);
        assertEquals(534, got.get().getMsgType());
        assertEquals("8", got.get().getVersionStr());
        assertEquals("tok", got.get().getFields().nextToken());
    }
}
