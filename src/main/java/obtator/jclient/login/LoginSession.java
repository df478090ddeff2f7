package obtator.jclient.login;

import java.util.Collections;
import java.util.List;
import java.util.Properties;

import obtator.iserver.ServerRegistry;
import obtator.jconnection.ConnectionEndpoint;
import obtator.jconnection.ConnectionSettings;
import obtator.jsetting.LoginModelHolder;
import obtator.jsetting.Settings;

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
   * settings file is not read, the server of the host's login model), else the default one; a peer
   * points the WAN hosts at that server too.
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
    if (!autoEndpoint) {
      for (UrlConnection host : ClientConfig.hostList) {
        host.setHost(peer.getHost());
        host.setPort(peer.getPort());
      }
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
