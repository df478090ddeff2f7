/*
 * Immutable holder of one launch argument string, fixed at construction and read back with
 * getValue.
 */
package obtator.jclient.login;

/**
 * One launch parameter from the command line; the first is the client (settings) directory.
 */
public class LaunchParam {

  private final String value;

  public LaunchParam(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
