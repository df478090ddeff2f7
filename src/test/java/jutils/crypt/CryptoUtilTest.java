package jutils.crypt;

import static org.junit.jupiter.api.Assertions.*;

import java.security.SecureRandom;

import org.junit.jupiter.api.Test;

class CryptoUtilTest {

    @Test
    void roundTripsWithDerivedAndRandomKeys() {
        byte[] derived = CryptoUtil.deriveKey("user", "id", "pw");
        assertArrayEquals(derived, CryptoUtil.deriveKey("user", "id", "pw"));
        String text = CryptoUtil.toText(CryptoUtil.encrypt("Zürich secret", derived));
        assertEquals("Zürich secret", CryptoUtil.decrypt(CryptoUtil.toBytes(text), derived));

        byte[] random = new byte[512];
        new SecureRandom().nextBytes(random);
        byte[] first = CryptoUtil.encrypt("demouser", random);
        assertFalse(java.util.Arrays.equals(first, CryptoUtil.encrypt("demouser", random)));
        assertEquals("demouser", CryptoUtil.decrypt(first, random));
        assertEquals("", CryptoUtil.decrypt(CryptoUtil.encrypt("", random), random));
    }

    @Test
    void wrongKeyOrBadTextFails() {
        byte[] data = CryptoUtil.encrypt("value", CryptoUtil.deriveKey("a", "id", "pw"));
        assertThrows(CryptoException.class, () -> CryptoUtil.decrypt(data, CryptoUtil.deriveKey("b", "id", "pw")));
        assertThrows(CryptoException.class, () -> CryptoUtil.toBytes("not hex"));
        assertThrows(CryptoException.class, () -> CryptoUtil.decrypt(new byte[12], new byte[16]));
    }
}
