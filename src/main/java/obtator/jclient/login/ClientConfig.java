/*
 * Holds the login-time configuration on top of ConnectionConfig: plain flags filled by setters,
 * the client settings state, an account registry, and a local ConnectionSettings that competes
 * with the settings of the attached HeartbeatMonitor. setConnection sets a changed mark and
 * clearConnection clears it. getConnectionConfig uses that mark and the monitor's connection state
 * to pick which settings to hand out. Several getters read LoginRequest.getSharedState() on each
 * call and follow different rules when it is null, so their answers can change once that shared
 * state is set. A static block builds one UrlConnection per WAN region when the class is
 * initialized.
 */
package obtator.jclient.login;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import obtator.jclient.ClientState;
import obtator.jconnection.ConnectionSettings;
import obtator.jconnection.HeartbeatMonitor;
import obtator.jutils.AppFlags;
import obtator.trader.common.url.Region;

public abstract class ClientConfig extends ConnectionConfig {

   public static final String DONT_ROUND_TAG = "tws.dont_round";

   /**
    * Key in "[Communication]" of the host:port list (comma-separated, in {@link #hostList} order)
    * that points the WAN hosts elsewhere, see LoginSession.
    */
   public static final String WAN_HOSTS_SETTING = "wanHosts";

   /**
    * Unmodifiable list with one entry per region of {@link Region#WAN_REGIONS}.
    */
   public static final List<UrlConnection> hostList;

   private boolean tradingMode;
   private boolean paperMode;
   private boolean autoUpdate;
   private boolean privateBuild;
   private boolean sslOn;
   private boolean externalBrowser;
   private boolean serverMode;
   private boolean rssDisabled;
   private String serverName;
   private boolean allowLogin;
   private int level;
   private boolean privateFlag;
   private boolean privateFlag2;

   /**
    * Returned by getFilter; the same instance lasts as long as this config.
    */
   private final ListenerRegistry registry = new ListenerRegistry();
   private Boolean flagBoolean;
   private Boolean nullableFlag;

   /**
    * Local settings returned by getConnectionConfig whenever it does not defer to the monitor.
    * setConnection may swap this object for a copy, while the setConnection* helpers edit it in
    * place.
    */
   private ConnectionSettings connectionSettings = new ConnectionSettings();

   /**
    * Set by setConnection and cleared by clearConnection. When shared state is present and the
    * monitor is connected, it decides between local and monitor settings.
    */
   private boolean settingsChanged;

   private String hwid;

   /**
    * Starts as a new ClientState. setState replaces it and getSettingsProvider returns whatever
    * was last set, so a null set here comes back as null.
    */
   private ClientState state = new ClientState();

   @Override
   public boolean isServerMode() {
      AppFlags[] flags = LoginRequest.getSharedState();
      // Without shared state the serverMode field is returned as is. With it, serverMode must be
      // true and rssDisabled false: for example, serverMode true with rssDisabled true gives
      // false.
      boolean result = serverMode;
      if (flags != null) {
         if (!result)
            return false;
         result = !rssDisabled;
      }
      return result;
   }

   @Override
   public boolean isRssDisabled() {
      return rssDisabled;
   }

   @Override
   public boolean isInternalOnly() {
      return tradingMode;
   }

   @Override
   public boolean isPaperTradingOn() {
      return paperMode;
   }

   @Override
   public boolean isAutoUpdate() {
      return autoUpdate;
   }

   @Override
   public boolean isPrivateBuild() {
      return privateBuild;
   }

   @Override
   public boolean isSslEnabled() {
      return sslOn;
   }

   @Override
   public String getServerName() {
      return serverName;
   }

   @Override
   public boolean isExternalBrowser() {
      return externalBrowser;
   }

   @Override
   public boolean isAllowLogin() {
      return allowLogin;
   }

   @Override
   public boolean isSecureConnection() {
      // Fixed at false in this class, so ConnectionConfig.isLoginRequired rests on isMultiUser
      // alone unless a subclass overrides this.
      return false;
   }

   @Override
   public String getHwid() {
      return hwid;
   }

   public int getLevel() {
      return level;
   }

   public Boolean getFlagBoolean() {
      return flagBoolean;
   }

   @Override
   public Boolean getNullableFlag() {
      return nullableFlag;
   }

   @Override
   public Boolean getPrivateFlag() {
      return privateFlag;
   }

   @Override
   public boolean isPrivateFlag2() {
      return privateFlag2;
   }

   @Override
   public ClientState getSettingsProvider() {
      return state;
   }

   @Override
   public String getPaperHost() {
      return null;
   }

   @Override
   public ListenerRegistry getFilter() {
      return registry;
   }
   
   /*
    * Setters
    */

   public void setServerMode(boolean serverMode) {
      this.serverMode = serverMode;
   }

   public void setRssDisabled(boolean rssDisabled) {
      this.rssDisabled = rssDisabled;
   }

   public void setTradingMode(boolean tradingMode) {
      this.tradingMode = tradingMode;
   }

   public void setPaperMode(boolean paperMode) {
      this.paperMode = paperMode;
   }

   public void setAutoUpdate(boolean autoUpdate) {
      this.autoUpdate = autoUpdate;
   }

   public void setPrivateBuild(boolean privateBuild) {
      this.privateBuild = privateBuild;
   }

   public void setSslOn(boolean sslOn) {
      this.sslOn = sslOn;
   }

   public void setExternalBrowser(boolean externalBrowser) {
      this.externalBrowser = externalBrowser;
   }

   public void setFlagBoolean(Boolean flagBoolean) {
      this.flagBoolean = flagBoolean;
   }

   public void setAllowLogin(boolean allowLogin) {
      this.allowLogin = allowLogin;
   }

   public void setLevel(int level) {
      this.level = level;
   }

   @Override
   public void setNullableFlag(Boolean flag) {
      nullableFlag = flag;
   }

   public void setPrivateFlag(Boolean privateFlag) {
      this.privateFlag = privateFlag;
   }

   public void setPrivateFlag2(boolean privateFlag2) {
      this.privateFlag2 = privateFlag2;
   }

   public void setState(ClientState state) {
      this.state = state;
   }

   public ClientConfig() {
      // Each instance gets its own random server name.
      serverName = AppFlags.randomLetters();
   }

   @Override
   public ConnectionSettings getConnectionConfig() {
      HeartbeatMonitor c = getHandler();
      AppFlags[] flags = LoginRequest.getSharedState();
      // With shared state and no monitor, the local settings are returned at once.
      if (flags != null && c == null)
         return connectionSettings;
      // From here on a monitor is required. Without shared state, a connected monitor gives the
      // local settings and a disconnected one gives the monitor's own settings.
      boolean connected = c.isConnected();
      if (flags != null) {
         if (!connected)
            return connectionSettings;
         // With shared state and a connected monitor, the changed mark decides: marked gives the
         // local settings, unmarked gives the monitor's. A disconnected monitor gives the local
         // settings.
         connected = settingsChanged;
      }
      if (!connected)
         return c.getSettings();
      return connectionSettings;
   }

   @Override
   public void setConnection(ConnectionSettings other) {
      // With flags present, the same host (ignoring case), port and SSL choice keep the current
      // settings and leave the changed mark as it is. Anything else replaces the settings and marks
      // them changed. A copy is kept, so later edits of other are compared at the next call.
      if (LoginRequest.getSharedState() != null) {
         if (other.getHost().equalsIgnoreCase(connectionSettings.getHost())
               && other.getPort() == connectionSettings.getPort() && other.isSsl() == connectionSettings.isSsl())
            return;
         connectionSettings = other.copy();
      }
      // Without shared state only the mark is set; the stored settings are not replaced.
      settingsChanged = true;
   }

   @Override
   public void clearConnection(ConnectionSettings other) {
      AppFlags[] flags = LoginRequest.getSharedState();
      // With shared state, a null argument clears the mark unconditionally.
      if (flags != null && other == null) {
         settingsChanged = false;
         return;
      }
      // Otherwise the mark is cleared only when other names the same host as the local settings,
      // ignoring case (HOST1 matches host1). Port and SSL are not compared.
      if (!other.getHost().equalsIgnoreCase(connectionSettings.getHost()))
         return;
      settingsChanged = false;
   }

   public void setConnectionFrom(PeerAddress c) {
      // Copies host and port into the existing local settings object, leaving its SSL choice and
      // the changed mark untouched.
      connectionSettings.setHost(c.getHost());
      connectionSettings.setPort(c.getPort());
   }

   public void setConnectionFromSettings(ConnectionSettings other) {
      setConnectionHostPort(other.getHost(), other.getPort());
   }

   public void setConnectionHostPort(String host, int port) {
      connectionSettings.setHost(host);
      connectionSettings.setPort(port);
   }

   public void setSslAvailable(Boolean sslAvailable) {
      // Edits the local settings in place; the changed mark is untouched.
      connectionSettings.setSslAvailable(sslAvailable);
   }

   public boolean isHostMatching() {
      AppFlags[] flags = LoginRequest.getSharedState();
      // Without shared state, true means the local host is null or empty. With it, the result
      // inverts isUnset's wider rule, so true means a non-empty host and a non-zero port: a host
      // with port 0 gives false.
      boolean result = PeerAddress.isUnset(connectionSettings.getHost(),
            connectionSettings.getPort());
      if (flags != null)
         result = !result;
      return result;
   }

   @Override
   public void setPaperHost(String host) {}
   
   static {
      // Sized to the region count and wrapped unmodifiable, so hostList keeps the region order and
      // rejects changes.
      List<UrlConnection> list = new ArrayList<UrlConnection>(
            Region.WAN_REGIONS.size());
      for (Region region : Region.WAN_REGIONS)
         list.add(new UrlConnection(region));
      hostList = Collections.unmodifiableList(list);
   }

}
