package obtator.jclient.login;

import java.util.Properties;

import obtator.jsetting.Settings;

/**
 * Holds the client context, settings and properties created during login.
 */
public class LoginSession  {
  private ClientContext core;
  private Settings settings;
  private Properties properties;

  /**
   * @return the client context of this session
   */
  public ClientContext getCore() {
    return core;
  }

  public Settings getSettings() {
    return settings;
  }

  public Properties getProperties() {
    return properties;
  }

  /**
   * Stores the references as given, so later changes to the settings or properties are visible
   * through the session.
   */
  public LoginSession(ClientContext core, Settings settings, Properties properties) {
    this.core = core;
    this.settings = settings;
    this.properties = properties;
  }
}
