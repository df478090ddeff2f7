/*
 * Turns strings into AES-GCM cipher bytes and back, with hex text as the stored form. encrypt and
 * decrypt both go through run, which hashes whatever key bytes it gets with SHA-256 into a 32-byte
 * AES key, so deriveKey output or any other byte array works as a key. An encrypted value is the
 * 12-byte IV followed by the cipher text and the 16-byte tag; a 5-byte string gives 33 bytes, or
 * 66 hex characters through toText.
 */
package jutils.crypt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values the program keeps (AES-GCM, random IV in front of the cipher text).
 * Keys of any length are hashed to an AES key; text form is upper-case hex.
 */
public final class CryptoUtil {

  private static final int IV_LENGTH = 12;
  private static final int TAG_BITS = 128;
  private static final int ITERATIONS = 10000;
  private static final SecureRandom RANDOM = new SecureRandom();

  private CryptoUtil() {
  }

  /** Derives key bytes from a phrase, salted with the key id and the password. */
  public static byte[] deriveKey(String phrase, String keyId, String password) throws CryptoException {
    try {
      // The phrase and password are joined into one PBKDF2 password, the key id in UTF-8 is the
      // salt, and 256 bits come out, so the same three inputs always give the same 32 bytes.
      PBEKeySpec spec = new PBEKeySpec((phrase + password).toCharArray(),
          keyId.getBytes(StandardCharsets.UTF_8), ITERATIONS, 256);
      return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
    } catch (GeneralSecurityException e) {
      throw new CryptoException("key derivation failed", e);
    }
  }

  public static byte[] encrypt(String plain, byte[] key) {
    byte[] iv = new byte[IV_LENGTH];
    // A fresh IV per call makes two encryptions of the same text differ.
    RANDOM.nextBytes(iv);
    byte[] body = run(Cipher.ENCRYPT_MODE, key, iv, plain.getBytes(StandardCharsets.UTF_8), 0);
    byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
    System.arraycopy(body, 0, out, IV_LENGTH, body.length);
    return out;
  }

  public static String decrypt(byte[] data, byte[] key) {
    // Fewer than 28 bytes (IV plus tag) cannot hold a value, not even an empty one.
    if (data.length < IV_LENGTH + TAG_BITS / 8) {
      throw new CryptoException("value too short", null);
    }
    // The first 12 bytes are the IV; run decrypts from offset 12 and GCM checks the tag, so
    // altered data or a wrong key ends in a CryptoException.
    return new String(run(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, IV_LENGTH), data, IV_LENGTH),
        StandardCharsets.UTF_8);
  }

  public static String toText(byte[] data) {
    return HexFormat.of().withUpperCase().formatHex(data);
  }

  public static byte[] toBytes(String text) {
    try {
      return HexFormat.of().parseHex(text);
    } catch (IllegalArgumentException e) {
      throw new CryptoException("not a hex value", e);
    }
  }

  private static byte[] run(int mode, byte[] key, byte[] iv, byte[] data, int offset) {
    try {
      byte[] aesKey = MessageDigest.getInstance("SHA-256").digest(key);
      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(TAG_BITS, iv));
      return cipher.doFinal(data, offset, data.length - offset);
    } catch (GeneralSecurityException e) {
      throw new CryptoException("cipher failed", e);
    }
  }
}
