/*
 * Lists token kinds and offers checks for the permanent and ISV kinds, either by enum value or by
 * integer code, where code 4 means permanent and code 8 means ISV.
 */
package obtator.jauthentication;

public enum TokenType {
  SOFT,
  PERMANENT,
  ISV,
  PWD,
  TWSRO,
  UNKNOWN;

  private static final int PERMANENT_TOKEN = 4;
  private static final int ISV_TOKEN = 8;

  public static boolean isPermanent(TokenType type) {
    return type == PERMANENT;
  }

  public static boolean isPermanent(int code) {
    return code == PERMANENT_TOKEN;
  }

  public static boolean isIsv(TokenType type) {
    return type == ISV;
  }

  public static boolean isIsv(int code) {
    return code == ISV_TOKEN;
  }
}
