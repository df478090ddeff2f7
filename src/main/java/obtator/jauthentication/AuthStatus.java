/*
 * Holds three integer status codes, 0, 1 and 2, as named constants.
 */
package obtator.jauthentication;

class AuthStatus {
  public static final int STATUS_OK = 0;
  public static final int STATUS_ERROR = 1;
  public static final int STATUS_RETRY = 2;
}
