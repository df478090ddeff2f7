/*
 * Runs AuthenticationHandler through a password login, computing the server side of an SRP-6
 * exchange in the test so the client's proof can be checked exactly. Incoming messages are built
 * with AuthMessage's writers and wrapped like real packets. The LoginSession's send captures
 * outgoing frames, and the connection is a proxy that records which of its methods were called.
 * Tokens are static in AuthenticationHandler and are cleared after every test. A third test checks
 * the session-token and temporary-code digests on their own.
 */
package obtator.jauthentication;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import obtator.jauthentication.AuthenticationHandler.AuthenticationType;
import obtator.jclient.login.LoginRequest;

class AuthFlowTest {
    /**
     * Every frame the handler sends, in order.
     */
    final List<byte[]> sent = new ArrayList<>();
    /**
     * Names of the AuthSessionHandler methods called, so a disconnect can be looked for.
     */
    final Set<String> calls = new HashSet<>();
    boolean completed;

    final AuthSessionHandler handler = (AuthSessionHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {AuthSessionHandler.class}, (p, m, a) -> {
                calls.add(m.getName());
                Class<?> r = m.getReturnType();
                // Primitive returns need a value because null would fail on unboxing; false and 0
                // cover boolean and int.
                return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : null;
            });

    final AuthenticationHandler auth = new AuthenticationHandler(new LoginSession() {
        final LoginRequest login = new LoginRequest("alice", "secret");
        public LoginRequest getLogin() { return login; }
        public void onAuthenticationCompleted() { completed = true; }
        public void reset() { }
        public boolean isCancelled() { return false; }
        public Responder getCallback() { return new NullTimeoutTracker("test"); }
        public TokenType getTokenType() { return TokenType.PWD; }
        public boolean isReady() { return true; }
        public boolean isActive() { return false; }
        public void send(byte[] bytes) { sent.add(bytes); }
        public AuthSessionHandler getConnection() { return handler; }
        public boolean isLoggedIn() { return false; }
        public void requestMiscUrls() { }
    }, AuthenticationType.BASE_LOGIN);

    @AfterEach
    void clearTokens() {
        AuthenticationHandler.clearTokens();
    }

    /**
     * Unsigned bytes of v: toByteArray adds a zero sign byte when the top bit is set, so 255 gives
     * {0x00, 0xff} and is cut to {0xff}; zero stays {0x00}.
     */
    static byte[] u(BigInteger v) {
        byte[] b = v.toByteArray();
        return b[0] == 0 && b.length > 1 ? java.util.Arrays.copyOfRange(b, 1, b.length) : b;
    }

    static byte[] sha1(byte[]... parts) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        for (byte[] p : parts) md.update(p);
        return md.digest();
    }

    /**
     * Builds a body of four ints (1, type, 1, id) followed by the strings, wraps it as a packet
     * and feeds it to the handler with the same 7 the login was started with.
     */
    void receive(int type, int id, String... strings) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i : new int[] {1, type, 1, id}) AuthMessage.writeInt(out, i);
        for (String s : strings) AuthMessage.writeString(out, s);
        byte[] frame = AuthenticationHandler.wrapPacket(out.toByteArray());
        auth.processMessage(7, frame, frame.length);
    }

    /** Strings of the last sent 777 message, from the tag on. */
    List<String> lastSent777() throws Exception {
        byte[] frame = sent.get(sent.size() - 1);
        // Skips the 8-byte packet header.
        InputStream in = new ByteArrayInputStream(frame, 8, frame.length - 8);
        // Of the first three ints the second is the message type; the fourth is read and dropped
        // on the next line.
        assertEquals(777, new int[] {AuthMessage.readInt(in), AuthMessage.readInt(in), AuthMessage.readInt(in)}[1]);
        AuthMessage.readInt(in);
        List<String> fields = new ArrayList<>();
        while (in.available() > 0) fields.add(AuthMessage.readString(in));
        return fields;
    }

    @Test
    void passwordExchangeMatchesVerifierAndFinishCompletesLogin() throws Exception {
        // Starting the login sends exactly one message.
        auth.processProtocolParams(7, "16", "1;0;1;0;alice", new NullTimeoutTracker("test"));
        assertEquals(1, sent.size());

        SecureRandom random = new SecureRandom();
        // A fresh 512-bit prime modulus N and generator 2 for each run.
        BigInteger n = BigInteger.probablePrime(512, random), g = BigInteger.valueOf(2);
        // Field 1 carries N and field 2 carries g, both in hex; the client answers with its public
        // value A in field 5.
        receive(777, 2, "", n.toString(16), g.toString(16), "", "", "", "", "", "", "");
        BigInteger a = new BigInteger(lastSent777().get(5), 16);

        // The salt has bit 63 set, so it always has 64 bits; b is the random server secret.
        BigInteger s = new BigInteger(64, random).setBit(63), b = new BigInteger(256, random);
        // x = SHA-1(salt, SHA-1(user ':' password)) over the login's credentials, and v = g^x mod
        // N is the verifier.
        BigInteger x = new BigInteger(1, sha1(u(s), sha1("alice:secret".getBytes("US-ASCII"))));
        BigInteger v = g.modPow(x, n);
        // B = 3v + g^b mod N; in the reply, field 4 carries the salt and field 6 carries B.
        BigInteger bPub = v.multiply(BigInteger.valueOf(3)).add(g.modPow(b, n)).mod(n);
        receive(777, 4, "", "", "", "", s.toString(16), "", bPub.toString(16), "", "", "");

        // u = SHA-1(A, B); the shared secret is (A · v^u)^b mod N, and its SHA-1 is the session
        // key K.
        BigInteger uu = new BigInteger(1, sha1(u(a), u(bPub)));
        BigInteger k = new BigInteger(1, sha1(u(a.multiply(v.modPow(uu, n)).modPow(b, n))));
        // M1 = SHA-1(SHA-1(N) xor SHA-1(g), SHA-1(user), salt, A, B, K), which must equal field 7
        // of the client's latest message.
        byte[] hn = sha1(u(n)), hg = sha1(u(g));
        for (int i = 0; i < hn.length; i++) hn[i] ^= hg[i];
        BigInteger m1 = new BigInteger(1, sha1(hn, sha1("alice".getBytes("US-ASCII")), u(s), u(a), u(bPub), u(k)));
        assertEquals(m1.toString(16), lastSent777().get(7));

        // PASSED in the 777 exchange alone does not finish the login; the 771 message with PASSED
        // does.
        receive(777, 6, "", "", "", "", "", "", "", "", "", "PASSED");
        assertFalse(completed);
        receive(771, 3, "", "PASSED");
        assertTrue(completed);
        assertFalse(calls.contains("disconnect"));
        // The key K is kept as the session token.
        assertEquals(k, AuthenticationHandler.getSessionTokenValue());
    }

    @Test
    void failedFinishClearsTokenAndDisconnects() throws Exception {
        auth.processProtocolParams(7, "16", "1;0;1;0;alice", new NullTimeoutTracker("test"));
        // FAILED still completes the attempt, but it disconnects and leaves no token.
        receive(771, 3, "", "FAILED");
        assertTrue(completed);
        assertTrue(calls.contains("disconnect"));
        assertNull(AuthenticationHandler.getSessionTokenValue());
    }

    @Test
    void sessionTokenAndTemporaryCodeDigests() throws Exception {
        Session session = new Session(new LoginRequest("alice", "secret"), false);
        // Token bytes ff 01 02; the challenge below is 80 aa.
        BigInteger stored = new BigInteger("ff0102", 16);
        session.setSessionToken(new SessionToken(stored, XYZSessionToken.TokenType.RECEIVED_TOKEN));
        List<AuthMessage> replies = new ArrayList<>();
        ResultListener listener = (ResultListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ResultListener.class}, (p, m, a) -> {
                    if (m.getName().equals("onMessage") && a[1] != null) replies.add((AuthMessage) a[1]);
                    return null;
                });
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 772 message whose field 1 carries the challenge in hex.
        for (int i : new int[] {1, 772, 1, 2}) AuthMessage.writeInt(out, i);
        for (String s : new String[] {"", "80aa", "", ""}) AuthMessage.writeString(out, s);
        new MessageParser().parse(out.toByteArray()).handle(1, session, listener, new NullTimeoutTracker("t"), null);

        byte[] reply = replies.get(0).serialize();
        InputStream in = new ByteArrayInputStream(reply);
        // Skips the reply's four ints and its first two strings to reach the digest.
        for (int i = 0; i < 4; i++) AuthMessage.readInt(in);
        AuthMessage.readString(in);
        AuthMessage.readString(in);
        // The expected digest is SHA-1 of the challenge bytes followed by the stored token bytes.
        BigInteger expected = new BigInteger(1, sha1(new byte[] {(byte) 0x80, (byte) 0xaa}, new byte[] {(byte) 0xff, 1, 2}));
        assertEquals(expected.toString(16), AuthMessage.readString(in));

        // digestOf hex-decodes its first argument into the bytes 0x12 0x34 and adds the ASCII
        // digits of the second before hashing.
        BigInteger code = new BigInteger(1, sha1(new byte[] {0x12, 0x34}, "987654".getBytes("US-ASCII")));
        assertEquals(code.toString(16), TemporaryCodeResponder.digestOf("1234", "987654"));
    }
}
