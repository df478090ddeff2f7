/*
 * Unchecked exception that keeps the underlying failure as its cause, with a short message.
 */
package jutils.crypt;

/**
 * A value could not be encrypted or decrypted (bad key, text or cipher setup).
 */
public class CryptoException extends RuntimeException {

  public CryptoException(String message, Throwable cause) {
    super(message, cause);
  }
}
