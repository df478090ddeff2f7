package obtator.jauthentication;

/**
 * Distinguishes a token as received from one made permanent.
 */
public enum XYZSessionToken$TokenType {
  RECEIVED_TOKEN,
  PERM_TOKEN
}
