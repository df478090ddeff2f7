package obtator.jclient.login;

import java.util.Collections;
import java.util.List;
import java.util.Properties;

import obtator.iserver.ServerRegistry;
import obtator.jconnection.ConnectionEndpoint;
import obtator.jconnection.ConnectionSettings;
import obtator.jsetting.IniSetting;
import obtator.jsetting.LoginModelHolder;
import obtator.jsetting.Settings;
import obtator.jutils.AppFlags;

/**
 * Holds the client context, settings and properties created during login.
 */
public class LoginSession  {
  /**
   * The endpoint of a session whose settings name no peer; the login replaces it by the login URL.
   */
  public static final List<ConnectionEndpoint> DEFAULT_ENDPOINTS =
      Collections.singletonList(new ConnectionEndpoint(null, 0));

  private ClientContext core;
  private Settings settings;
  private Properties properties;
  private ConnectionEndpoint endpoint;
  private final boolean autoEndpoint;

  /**
   * @return the client context of this session
   */
  public ClientContext getLoginModel() {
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
   * through the session. The endpoint is the settings file's peer (in server mode, where the
   * settings file is not read, the server of the host's login model), else the default one; the
   * setting {@link ClientConfig#WAN_HOSTS_SETTING} points the WAN hosts, each in its turn.
   */
  public LoginSession(ClientContext core, Settings settings, Properties properties) {
    this.core = core;
    this.settings = settings;
    this.properties = properties;
    ConnectionSettings hosted = ServerRegistry.getServerBridge().isServerMode() ? LoginModelHolder.getLoginModel().getConnectionConfig() : null;
    PeerAddress peer = hosted == null ? new PeerAddress(settings) : new PeerAddress(hosted.getHost(), hosted.getPort());
    core.setConnectionFrom(peer);
    autoEndpoint = peer.isBlank();
    endpoint = autoEndpoint ? new ConnectionEndpoint(null, 0)
        : new ConnectionEndpoint(peer.getHost(), peer.getPort());
    List<String> wanHosts = AppFlags.splitByComma(new IniSetting(settings, "Communication", ClientConfig.WAN_HOSTS_SETTING, "").getValue());
    for (int i = 0; i < wanHosts.size() && i < ClientConfig.hostList.size(); i++) {
      PeerAddress wan = new PeerAddress(wanHosts.get(i));
      ClientConfig.hostList.get(i).setHost(wan.getHost());
      ClientConfig.hostList.get(i).setPort(wan.getPort());
    }
  }

  public ConnectionEndpoint getEndpoint() {
    return endpoint;
  }

  public void setEndpoint(ConnectionEndpoint endpoint) {
    this.endpoint = endpoint;
  }

  public boolean isAutoEndpoint() {
    return autoEndpoint;
  }

  /**
   * Whether settings are stored on the server; null until the misc URLs (or their last answer, kept
   * in the settings file) have told.
   */
  public Boolean getStoreSettings() {
    return core.getS3Store();
  }

  public Boolean getCloudStoreSettings() {
    return settings.isRemoteSettingsEnabled();
  }

  /**
   * Writes the store-settings choice to the settings file, read back by getCloudStoreSettings.
   */
  public void setCloudStoreSettings(boolean store) {
    settings.queueBoolean(Settings.getSettingsFile(), store);
  }

  public boolean isOffline() {
    return core.isOffline();
  }

  /**
   * The login window leaves out its extra section when started with the "simplified" flag.
   */
  public boolean isSimplified() {
    return LoginSupport.hasFlag(properties, "simplified");
  }

  /**
   * Remembering the user is allowed on single-user installs.
   */
  public boolean isRememberEnabled() {
    return !core.isMultiUser();
  }

  public void setRemember(boolean remember) {
    core.setRememberMe(remember);
  }

  public Properties getWelcomeInfo() {
    return properties;
  }

  public String getDataDir() {
    return core.getUserId();
  }
}
