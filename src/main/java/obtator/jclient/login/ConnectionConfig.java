/*
 * Stores the values collected during login for a LoginMessage: flags, mode and user scope, hosts,
 * folders, certificate, profiles, option maps, the login session, the heartbeat monitor and a set
 * of enabled connection features. Most members are plain field reads and writes. The ones that
 * call LoginRequest.getSharedState() switch rules on whether it returns null, so the same fields
 * can yield different answers before and after that state exists. Two maps are kept apart: options
 * is set whole through setOptions and read by getSettingsArgs, while settings is built one entry
 * at a time by setOption and read by getOption and getServerOptions.
 */
package obtator.jclient.login;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import obtator.jauthentication.LoginSession;
import obtator.jclient.ClientState;
import obtator.jclient.context.IApplicationContext;
import obtator.jconnection.HeartbeatMonitor;
import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;

public abstract class ConnectionConfig implements LoginMessage {

   public static final String QA_KEY = "qa";
   public static final String BETA_KEY = "beta";
   public static final String MODE_KEY = "mode";
   public static final String NS_KEY = "ns";
   
   private boolean demo;
   private boolean autoLogin2;
   private boolean proxyEnabled;
   private boolean trialMode;
   private boolean autoLogin;
   private boolean multiUser;
   private boolean legacy;
   private boolean paperAccount;
   private boolean confirmed;

   /**
    * Starts as TWS; setMode only ever chooses between TWS and IBIS.
    */
   private IApplicationContext.Mode mode = IApplicationContext.Mode.TWS;
   private IApplicationContext.UserScope userScope = IApplicationContext.UserScope.PUBLIC;
   private String serverHost;
   private String serverOptions;
   private byte[] certificate;
   private boolean updateAvailable;
   private String secondaryHost;
   private String tertiaryHost;
   private String settingsPath;
   private boolean internalBuild;
   private boolean offline;
   private boolean readOnly;

   /**
    * Copy-on-write set, so supports can read it while other threads add, remove or clear features
    * without locking; each write copies the whole set.
    */
   private final Set<IJtsContext.CcpConnectionFeature> featureSet = new CopyOnWriteArraySet<>();
   private LoginSession authenticator;
   /**
    * Default folders until setConfigDirectory or setLogDirectory store a path passed through
    * AppFlags.normalizePath.
    */
   private String configDir = "c:\\jts\\";
   private String logDir = "c:\\jts\\";

   private SettingsProfile[] hosts;
   /**
    * Created on the first accepted setOption. Until then it is null, so getServerOptions and
    * getOption see null.
    */
   private Map<String, String> settings;
   private HeartbeatMonitor connection;

   private Map<String, String> options;

   @Override
   public boolean isDemo() {
      return demo;
   }

   @Override
   public boolean isAutoLogin2() {
      return autoLogin2;
   }

   @Override
   public boolean isProxyEnabled() {
      return proxyEnabled;
   }

   @Override
   public boolean isTrialMode() {
      return trialMode;
   }

   @Override
   public boolean isAutoLogin() {
      return autoLogin;
   }

   @Override
   public boolean isMultiUser() {
      return multiUser;
   }

   @Override
   public boolean isLegacy() {
      return legacy;
   }

   @Override
   public boolean isPaperAccount() {
      return paperAccount;
   }

   @Override
   public boolean isConfirmed() {
      return confirmed;
   }

   @Override
   public String getLogDirectory() {
      return logDir;
   }

   @Override
   public SettingsProfile[] getProfiles() {
      return hosts;
   }

   @Override
   public Map<String, String> getOptions() {
      return options;
   }

   @Override
   public Map<String, String> getServerOptions() {
      return settings;
   }

   @Override
   public IApplicationContext.Mode getMode() {
      return mode;
   }

   @Override
   public IApplicationContext.UserScope getUserScope() {
      return userScope;
   }

   @Override
   public boolean isInternalBuild() {
      AppFlags[] flags = LoginRequest.getSharedState();
      // With shared state, the internalBuild flag must be set first; after that, scope QA or
      // INTERNAL gives true.
      if (flags != null && !internalBuild)
         return false;
      IApplicationContext.UserScope scope = getUserScope();
      IApplicationContext.UserScope expected = IApplicationContext.UserScope.QA;
      if (flags != null) {
         if (scope == expected)
            return true;
         scope = getUserScope();
         expected = IApplicationContext.UserScope.INTERNAL;
      }
      // Without shared state the flag is ignored and only scope QA gives true; INTERNAL gives
      // false.
      return scope == expected;
   }

   @Override
   public boolean isOffline() {
      return offline;
   }

   @Override
   public boolean isReadOnly() {
      AppFlags[] flags = LoginRequest.getSharedState();
      // Without shared state the result is internalBuild itself and readOnly is not read. With it,
      // both must be true.
      boolean result = internalBuild;
      if (flags != null) {
         if (!result)
            return false;
         result = readOnly;
      }
      return result;
   }

   @Override
   public LoginSession getLoginSession() {
      return authenticator;
   }

   @Override
   public HeartbeatMonitor getHandler() {
      return connection;
   }

   @Override
   public ServerInfo getServerInfo() {
      return null;
   }

   @Override
   public ClientState getSettingsProvider() {
      // A fixed shared state here; ClientConfig overrides this with its own settable instance.
      return ClientState.DEFAULT;
   }

   @Override
   public String getPaperHost() {
      return null;
   }

   @Override
   public String getConfigDir() {
      return configDir;
   }

   @Override
   public String getServerHost() {
      return serverHost;
   }

   @Override
   public boolean supports(IJtsContext.CcpConnectionFeature feature) {
      return featureSet.contains(feature);
   }

   @Override
   public void onCcpConnectionFeatureReset() {
      featureSet.clear();
   }

   @Override
   public boolean isCacheEnabled() {
      return true;
   }

   @Override
   public String getLogDir() {
      return logDir;
   }

   @Override
   public byte[] getCertificate() {
      AppFlags[] flags = LoginRequest.getSharedState();
      byte[] cert = certificate;
      // With shared state the caller gets a copy, so edits to the returned array do not reach the
      // stored certificate. Without it, the stored array itself is returned.
      if (flags != null)
         cert = cert != null ? Arrays.copyOf(certificate,
               certificate.length) : null;
      return cert;
   }

   @Override
   public boolean isUpdateAvailable() {
      return updateAvailable;
   }

   @Override
   public String getSecondaryHost() {
      return secondaryHost;
   }

   @Override
   public String getTertiaryHost() {
      return tertiaryHost;
   }

   @Override
   public String getSettingsPath() {
      return settingsPath;
   }

   /*
    * Setters
    */

   public void setInternalBuild(boolean internalBuild) {
      this.internalBuild = internalBuild;
   }

   public void setDemo(boolean demo) {
      this.demo = demo;
   }

   public void setAutoLogin2(boolean autoLogin2) {
      this.autoLogin2 = autoLogin2;
   }

   public void setSecondaryHost(String secondaryHost) {
      this.secondaryHost = secondaryHost;
   }

   public void setTertiaryHost(String tertiaryHost) {
      this.tertiaryHost = tertiaryHost;
   }

   public void setSettingsPath(String settingsPath) {
      this.settingsPath = settingsPath;
   }

   public void setProxyEnabled(boolean proxyEnabled) {
      this.proxyEnabled = proxyEnabled;
   }

   @Override
   public void setTrialMode(boolean trialMode) {
      this.trialMode = trialMode;
   }

   public void setAutoLogin(boolean autoLogin) {
      this.autoLogin = autoLogin;
   }

   public void setMultiUser(boolean multiUser) {
      this.multiUser = multiUser;
   }

   public void setLegacy(boolean legacy) {
      this.legacy = legacy;
   }

   public void setPaperAccount(boolean paperAccount) {
      this.paperAccount = paperAccount;
   }

   public void setConfirmed(boolean confirmed) {
      this.confirmed = confirmed;
   }

   @Override
   public void setLogDirectory(String dir) {
      logDir = AppFlags.normalizePath(dir);
   }

   @Override
   public void setConfigDirectory(String dir) {
      configDir = AppFlags.normalizePath(dir);
   }

   @Override
   public void setProfiles(SettingsProfile[] profiles) {
      hosts = profiles;
   }

   @Override
   public void setOptions(Map<String, String> options) {
      this.options = options;
   }

   public void setUserScope(IApplicationContext.UserScope userScope) {
      this.userScope = userScope;
   }

   public void setOffline(boolean offline) {
      this.offline = offline;
   }

   public void setReadOnly(boolean readOnly) {
      this.readOnly = readOnly;
   }

   @Override
   public void setAuthUser(LoginSession authUser) {
      authenticator = authUser;
   }

   @Override
   public void setHandler(HeartbeatMonitor connection) {
      this.connection = connection;
   }

   @Override
   public void setHost(String host) {
      serverHost = host;
   }

   @Override
   public void addFeature(IJtsContext.CcpConnectionFeature feature) {
      featureSet.add(feature);
   }

   @Override
   public void disableFeature(IJtsContext.CcpConnectionFeature feature) {
      featureSet.remove(feature);
   }

   @Override
   public void setServerOptions(String msg) {
      this.serverOptions = msg;
   }

   @Override
   public void setToken(byte[] certificateBytes) {
      AppFlags[] flags = LoginRequest.getSharedState();
      byte[] cert = certificateBytes;
      // Same copy rule as getCertificate: with shared state a copy is stored. Otherwise the
      // caller's array is kept, and the caller's later edits show through.
      if (flags != null)
         cert = cert != null ? Arrays.copyOf(certificateBytes,
               certificateBytes.length) : null;
      certificate = cert;
   }

   @Override
   public void setUpdateAvailable(boolean updateAvailable) {
      this.updateAvailable = updateAvailable;
   }

   @Override
   public String getUserId() {
      // Returns the config folder, not a separate user id.
      return configDir;
   }

   @Override
   public boolean isOnline() {
      return true;
   }

   @Override
   public String getSetting(String name) {
      // Plain concatenation with no separator or lookup: folder c:\jts\ and name x.ini give
      // c:\jts\x.ini. The settings map is not read.
      return configDir + name;
   }

   @Override
   public String resolveName(String host) {
      // Likewise joins the log folder and the host text with nothing between them.
      return logDir + host;
   }

   @Override
   public boolean hasProfiles() {
      AppFlags[] flags = LoginRequest.getSharedState();
      // Reads hosts.length, so setProfiles must have stored an array first.
      int profilesLength = hosts.length;
      // With shared state the answer is true only for two or more profiles. Without it, the low
      // bit of the count decides: 1 or 3 give true, 2 gives false.
      if (flags != null)
         profilesLength = profilesLength > 1 ? 1 : 0;
      boolean result = (profilesLength & 1) != 0;
      return result;
   }

   @Override
   public String getSettingsArgs() {
      Map<String, String> opts = getOptions();
      AppFlags[] flags = LoginRequest.getSharedState();
      String args = "";
      boolean found = AppFlags.isNullOrEmptyObject(opts);
      // With shared state, null or empty options give an empty string. Otherwise the first
      // matching platform check picks linux_browser, win_browser or mac_browser, and a missing key
      // gives null.
      if (flags != null) {
         if (found)
            return args;
         found = AppFlags.isLinux();
         if (found)
            return opts.get("linux_browser");
         found = AppFlags.isWindows();
         if (found)
            return opts.get("win_browser");
         found = AppFlags.isMac();
         if (found)
            return opts.get("mac_browser");
         // When none of the first three checks match, isMacOsX decides between mac_browser and the
         // empty string.
         found = AppFlags.isMacOsX();
      }
      if (!found)
         return args;
      args = opts.get("mac_browser");
      return args;
   }

   @Override
   public void setOption(String name, String value) {
      AppFlags[] flags = LoginRequest.getSharedState();
      boolean valid = Reporter.isNotEmpty(name);
      // With shared state, an empty name is ignored and an empty value removes the name, so
      // setOption("a","") drops key a. A non-empty value is stored, and the map is created if
      // needed. Without shared state nothing changes.
      if (flags != null) {
         if (!valid)
            return;
         valid = Reporter.isNotEmpty(value);
      }
      if (valid) {
         if (flags != null) {
            if (settings == null)
               settings = new HashMap<>();
            settings.put(name, value);
            return;
         }
      }
      if (flags != null && settings != null)
         settings.remove(name);
   }

   @Override
   public String getOption(String name) {
      AppFlags[] flags = LoginRequest.getSharedState();
      // With no map yet the result is null. With shared state, an empty name gives null and any
      // other name is looked up in settings.
      if (settings != null) {
         String result = name;
         if (flags != null) {
            if (!Reporter.isNotEmpty(result))
               return null;
            result = settings.get(name);
         }
         return result;
      }
      return null;
   }

   @Override
   public boolean isLoginRequired() {
      AppFlags[] flags = LoginRequest.getSharedState();
      // isMultiUser decides first; only with shared state does a false there fall back to
      // isSecureConnection.
      boolean code = isMultiUser();
      if (flags != null && !code)
         code = isSecureConnection();
      return code;
   }

   public void setMode(String name) {
      AppFlags[] flags = LoginRequest.getSharedState();
      String expected = name;
      // With shared state, null selects TWS, and any other name selects IBIS only when it equals
      // IBIS ignoring case: ibis gives IBIS, while tws or abc give TWS.
      if (flags != null) {
         if (expected == null) {
            this.mode = IApplicationContext.Mode.TWS;
            return;
         }
         expected = IApplicationContext.Mode.IBIS.name();
      }
      if (AppFlags.equalsIgnoreCaseSafe(expected, name))
         this.mode = IApplicationContext.Mode.IBIS;
      else
         this.mode = IApplicationContext.Mode.TWS;
   }
   
}
