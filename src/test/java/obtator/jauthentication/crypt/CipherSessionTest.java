/*
 * Checks CipherSession key agreement: two sessions exchange the key fields of their 532 messages,
 * after which CipherFactory yields an outgoing and an incoming CipherContext for each end.
 */
package obtator.jauthentication.crypt;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import obtator.jauthentication.KeyExchangeMessage;

class CipherSessionTest {

    /** The modulus and exponent fields of the 532 message a session would send. */
    static String keyFields(CipherSession session) {
        // The fields are the last two of the ';'-separated encoding, with the trailing ';' put
        // back.
        String[] f = new KeyExchangeMessage(0, false, session).encode().split(";");
        return f[f.length - 2] + ";" + f[f.length - 1] + ";";
    }

    @Test
    void bothEndsAgreeAndEachDirectionDecodesOnlyThePeersText() throws Exception {
        CipherSession client = CipherFactory.newSession(14), server = CipherFactory.newSession(14);
        // Before initialize a session is not ready, and a cipher made from it is disabled.
        assertFalse(client.isReady());
        assertFalse(CipherFactory.newCipher(client, true).isEnabled());
        assertTrue(server.initialize(keyFields(client)).isSuccess());
        assertTrue(client.initialize(keyFields(server)).isSuccess());

        CipherContext clientOut = CipherFactory.newCipher(client, true), clientIn = CipherFactory.newCipher(client, false);
        CipherContext serverOut = CipherFactory.newCipher(server, true), serverIn = CipherFactory.newCipher(server, false);
        assertTrue(clientOut.isEnabled());
        String text = clientOut.encode("14;531;hello;");
        // Encoding the same text twice gives different output.
        assertNotEquals(text, clientOut.encode("14;531;hello;"));
        assertEquals("14;531;hello;", new String(serverIn.decode(text), StandardCharsets.ISO_8859_1));
        assertEquals("back", new String(clientIn.decode(serverOut.encode("back")), StandardCharsets.ISO_8859_1));
        // Each direction has its own key, so the client cannot decode its own outgoing text.
        assertThrows(Exception.class, () -> clientIn.decode(text));
        // init(false) switches the context off.
        clientOut.init(false);
        assertFalse(clientOut.isEnabled());
    }

    @Test
    void badPeerValueFails() {
        // Malformed input gives an unsuccessful result rather than an exception.
        assertFalse(CipherFactory.newSession(14).initialize("not;base64!;").isSuccess());
    }
}
