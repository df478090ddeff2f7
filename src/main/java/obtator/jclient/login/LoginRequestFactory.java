/*
 * Static factory that reads the parsed command-line properties and the settings file to start a
 * login, giving both the request's user and password and whether the live mode applies.
 */
package obtator.jclient.login;

import java.util.Properties;

import obtator.jsetting.Settings;

/**
 * Builds the request the login window starts with from the command line and the settings file.
 */
public final class LoginRequestFactory {

  /**
   * User name and password given on the command line (username=..., password=...), if any.
   */
  public static LoginRequest createRequest(Settings settings, Properties props) {
    // The password comes straight from the password property and the user name from LoginSupport,
    // and either is null when absent.
    return new LoginRequest(LoginSupport.solveUserConfigs(props, settings), props.getProperty("password"));
  }

  /**
   * The primary (live) login unless the settings file selects the paper trading mode.
   */
  public static boolean isPrimaryLogin(Settings settings, Properties props) {
    // The constant is compared first, so a missing tradingMode entry counts as primary; only an
    // exact match with the paper code selects paper mode.
    return !Settings.PAPER_MODE_CODE.equals(settings.getRawValue(Settings.LOGON_SECTION, "tradingMode"));
  }

  private LoginRequestFactory() {}
}
