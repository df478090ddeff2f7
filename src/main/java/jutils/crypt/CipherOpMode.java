/*
 * Pairs each cipher direction with its javax.crypto.Cipher mode constant, which value() returns
 * for passing to Cipher.init.
 */
package jutils.crypt;

import javax.crypto.Cipher;

/**
 * The direction of a cipher.
 */
public enum CipherOpMode {
  ENCRYPT_MODE(Cipher.ENCRYPT_MODE),
  DECRYPT_MODE(Cipher.DECRYPT_MODE);

  private final int value;

  CipherOpMode(int value) {
    this.value = value;
  }

  /** @return the matching {@link Cipher} mode constant */
  public int value() {
    return value;
  }
}
