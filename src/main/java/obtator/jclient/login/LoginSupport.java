/*
 * Stateless helpers the launch sequence calls to move data from the command-line Properties and
 * the Settings file into the ClientContext. The settingsExist flag must be computed before
 * prepareSession runs, because prepareSession creates the file. If it were computed afterwards, a
 * first run would look like a later one to initSettings.
 */
package obtator.jclient.login;

import java.io.File;
import java.util.Properties;

import obtator.jsetting.Settings;

/**
 * The steps of {@link LoginLauncher#launch(String[])} that prepare the client context from the
 * command line and the settings file.
 */
final class LoginSupport {

  static void setThreadName(String name) {
    Thread.currentThread().setName(name);
  }

  /**
   * The first bare command-line argument is the client directory.
   */
  static LaunchParam[] parseParams(String param) {
    // Only the single given argument is wrapped; applyParams reads element 0 of the result.
    return new LaunchParam[] {new LaunchParam(param)};
  }

  /**
   * Settings and logs of the context live in the client directory.
   */
  static void initJtsDir(LoginMessage core, String jtsDir) {
    // The config and log directories are both set to the same path.
    core.setConfigDirectory(jtsDir);
    core.setLogDirectory(jtsDir);
  }

  static void initSettings(ClientContext core, Settings settings, boolean settingsExist) {
    core.setFirstRun(!settingsExist);
    core.setSettingsPath(Settings.getSettingsFile());
  }

  static MessageHandler createMessageHandler(ClientContext core, Properties props, Settings settings) {
    return new MessageHandler();
  }

  /**
   * A first run creates the empty settings file; the logon counts as configured once the file
   * exists.
   */
  static void prepareSession(ClientContext core, boolean settingsExist, Settings settings, Properties props) {
    if (!settingsExist) {
      // The file is touched only when it did not exist before.
      settings.touchFile(Settings.getSettingsFile());
    }
    // This is checked on disk after the touch, so configured is false only when the file is still
    // missing, for example because it could not be created.
    core.getLogonConfig().setConfigured(new File(Settings.getSettingsFile()).isFile());
  }

  /**
   * The client directory becomes the one, selected, settings profile.
   */
  static void applyParams(ClientContext core, LaunchParam[] params, Settings settings) {
    // Only the first launch parameter is used; an empty params array, or an empty resolve result
    // at profiles[0], throws ArrayIndexOutOfBoundsException.
    SettingsProfile[] profiles = SettingsLocation.DEFAULT_LOCATION.resolve(params[0].getValue());
    SettingsProfile.selectOnly(profiles, profiles[0]);
    core.setProfiles(profiles);
  }

  static void completeSetup(ClientContext core, Settings settings, boolean offline) {
    core.setOffline(offline);
    // Null is passed as the default value for both language and region.
    core.setLanguage(settings.getString(Settings.LOGON_SECTION, Settings.LOCALE, null));
    core.setRegion(settings.getString(Settings.COMMUNICATION_SECTION, Settings.REGION, null));
  }

  /**
   * A flag is a bare argument ("debug") or a key ("debug=true"), matched ignoring case.
   */
  static boolean hasFlag(Properties props, String flag) {
    for (String key : props.stringPropertyNames()) {
      String value = props.getProperty(key);
      // When the key equals the flag, any value other than false (ignoring case) turns it on;
      // otherwise a property whose value equals the flag counts. Example for flag debug:
      // {debug=false} is off, {debug=yes} is on, {arg1=DEBUG} is on.
      if (key.equalsIgnoreCase(flag) ? !"false".equalsIgnoreCase(value) : value.equalsIgnoreCase(flag)) {
        return true;
      }
    }
    return false;
  }

  static String solveUserConfigs(Properties props, Settings settings) {
    // Only the username property is read, so a missing key gives null.
    return props.getProperty("username");
  }

  static void logStart(String app, boolean logExisted) {
    // logExisted chooses whether the start line says appended or created.
    LoginLauncher.getLogger().info("{} starting, log file {}", app, logExisted ? "appended" : "created");
  }

  static void initClientDir(String clientDirectory) {
    // mkdirs also creates missing parents; its false result, which is also returned when the
    // directory already exists, is ignored.
    new File(clientDirectory).mkdirs();
  }

  private LoginSupport() {}
}
