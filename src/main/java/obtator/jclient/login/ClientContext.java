/*
 * Mutable holder of launcher state, extending ClientConfig: a LogonConfig and a demo-user list
 * created once, two option maps, many boolean switches, URL and locale strings, and nullable
 * Boolean three-state values. Most members are plain field accessors, but a few overrides map to
 * fields with other names or to inherited calls. Fields stay false, null or zero until the
 * launcher sets them, so getters of unset values return those defaults.
 */
package obtator.jclient.login;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import obtator.jauthentication.AuthUserInfo;

/**
 * The client context the launcher builds at start: {@link ClientConfig} plus the logon config,
 * the debug switches and the URLs read from the settings file and the command line.
 */
public class ClientContext extends ClientConfig {

   /**
    * This field is final and returned directly, so everyone who asks shares the same instance and
    * changes it through its setters.
    */
   private final LogonConfig logonConfig = new LogonConfig();
   /**
    * Returned as the live list, not a copy, so entries added through getDemoUsers change this
    * context.
    */
   private final List<AuthUserInfo> demoUsers = new ArrayList<>();
   private MessageHandler messageHandler;
   private Map<String, String> primaryOptions;
   private Map<String, String> secondaryOptions;
   /**
    * Debug and feature switches, all false until set; only debug and internal are read back in
    * this class, through isDebug and isRoutable.
    */
   private boolean debug, nsMsgDebug, internal, admode, cmPositionTracking, internalAck,
         positionLogging, beta, qa, uiBinding, onDemandSsl, serviceDebug, ssoDebug,
         deepDataDebug, histogramDebug, hmdsDebug, outOfBandDebug, delayedDirectRoute;
   private boolean readOnly2, compressed, secure, remembered, offline2, ready, installed;
   private String ns, maxUserUrl, demoUrl, passwordResetUrl, port, account, language, region;
   private int steps;
   /**
    * Boxed so that null can mean not yet known, which differs from false.
    */
   private Boolean firstRun, autoExit, s3Store;

   public LogonConfig getLogonConfig() { return logonConfig; }
   public List<AuthUserInfo> getDemoUsers() { return demoUsers; }
   public void setMessageHandler(MessageHandler handler) { messageHandler = handler; }
   public void setPrimaryOptions(Map<String, String> options) { primaryOptions = options; }
   public void setSecondaryOptions(Map<String, String> options) { secondaryOptions = options; }
   public void setSteps(int steps) { this.steps = steps; }
   public void setNs(String ns) { this.ns = ns; }

   @Override public boolean isDebug() { return debug; }
   /**
    * isRoutable reports the internal flag set by setInternal; no separate routable field exists.
    */
   @Override public boolean isRoutable() { return internal; }
   /**
    * A null handler counts as not connected instead of failing.
    */
   @Override public boolean isConnected() { return getHandler() != null && getHandler().isConnected(); }
   /**
    * Read through the inherited getOption under the key selectionMode, not from a field.
    */
   @Override public String getSelectionMode() { return getOption("selectionMode"); }
   public void setDebug(boolean v) { debug = v; }
   public void setNsMsgDebug(boolean v) { nsMsgDebug = v; }
   public void setInternal(boolean v) { internal = v; }
   public void setAdmode(boolean v) { admode = v; }
   public void setCmPositionTracking(boolean v) { cmPositionTracking = v; }
   public void setInternalAck(boolean v) { internalAck = v; }
   public void setPositionLogging(boolean v) { positionLogging = v; }
   public void setBeta(boolean v) { beta = v; }
   public void setQa(boolean v) { qa = v; }
   public void setUiBinding(boolean v) { uiBinding = v; }
   public void setOnDemandSsl(boolean v) { onDemandSsl = v; }
   public void setServiceDebug(boolean v) { serviceDebug = v; }
   public void setSsoDebug(boolean v) { ssoDebug = v; }
   public void setDeepDataDebug(boolean v) { deepDataDebug = v; }
   public void setHistogramDebug(boolean v) { histogramDebug = v; }
   public void setHmdsDebug(boolean v) { hmdsDebug = v; }
   public void setOutOfBandDebug(boolean v) { outOfBandDebug = v; }
   public void setDelayedDirectRoute(boolean v) { delayedDirectRoute = v; }

   public Boolean getS3Store() { return s3Store; }
   @Override public void setS3Store(Boolean store) { s3Store = store; }

   @Override public String getMaxUserUrl() { return maxUserUrl; }
   /**
    * Setter names are shorter than the getters: setMaxUser pairs with getMaxUserUrl, setDemo with
    * getDemoUrl and setPassReset with getPasswordResetUrl.
    */
   public void setMaxUser(String url) { maxUserUrl = url; }
   @Override public String getDemoUrl() { return demoUrl; }
   public void setDemo(String url) { demoUrl = url; }
   @Override public String getPasswordResetUrl() { return passwordResetUrl; }
   public void setPassReset(String url) { passwordResetUrl = url; }

   @Override public boolean isReadOnly2() { return readOnly2; }
   @Override public boolean isCompressed() { return compressed; }
   /**
    * Delegates to the inherited isDemo; this class keeps no demo-mode field.
    */
   @Override public boolean isDemoMode() { return isDemo(); }
   @Override public boolean isSecure() { return secure; }
   @Override public boolean isRemembered() { return remembered; }
   @Override public void setRememberMe(boolean remember) { remembered = remember; }
   @Override public boolean isOffline2() { return offline2; }
   @Override public boolean isReady() { return ready; }
   @Override public boolean isInstalled() { return installed; }
   /**
    * Null until set; LoginSupport.initSettings sets it to true when no settings file existed at
    * launch.
    */
   @Override public Boolean getFirstRun() { return firstRun; }
   @Override public void setFirstRun(Boolean firstRun) { this.firstRun = firstRun; }
   @Override public Boolean getAutoExit() { return autoExit; }
   /**
    * The host comes from the inherited server host, while the port is kept here as a string.
    */
   @Override public String getHost() { return getServerHost(); }
   @Override public String getPort() { return port; }
   @Override public void setPort(String port) { this.port = port; }
   @Override public String getAccount() { return account; }
   @Override public void setAccount(String account) { this.account = account; }
   @Override public String getLanguage() { return language; }
   /**
    * LoginSupport.completeSetup fills language and region from the settings file, passing null as
    * the default value.
    */
   @Override public void setLanguage(String langCode) { language = langCode; }
   @Override public String getRegion() { return region; }
   @Override public void setRegion(String regionCode) { region = regionCode; }
}
