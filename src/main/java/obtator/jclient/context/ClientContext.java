/*
 * Describes how the client was started and where it connects: demo, server, offline, read-only and
 * similar switches, the server host and options, folders, the certificate and the settings state.
 * Most default methods either pass the call to another member (getSettings to getServerOptions,
 * getClientState to getSettingsProvider) or return a fixed answer, so an implementer only has to
 * supply the abstract getters. DEFAULT is a shared fixed-answer implementation.
 */
package obtator.jclient.context;

import java.awt.Window;
import java.util.Map;

import obtator.jclient.ClientState;

public interface ClientContext {
   public static final String NO_INI_FILE = "NoIniFile";
   public static final String I_SERVER_MODE = "IServerMode";
   public static final String NO_RSS_NEWS = "NoRssNews";

   public boolean isDemo();

   public boolean isServerMode();

   public boolean isRssDisabled();

   public boolean isInternalBuild();

   public boolean isOffline();

   public boolean isReadOnly();

   public boolean isAutoLogin();

   public boolean isPaperAccount();

   public boolean isMultiUser();

   public boolean isTrialMode();

   public String getServerHost();

   public Map<String,String> getServerOptions();
   
   public boolean isSecureConnection();

   /**
    * @return true if login session is required.
    */
   public boolean isLoginRequired();

   public String getSetting(String name);

   public IApplicationContext.Mode getMode();

   public boolean isCacheEnabled();

   public IApplicationContext.UserScope getUserScope();
   
   public ClientState getSettingsProvider();

   public String getConfigDir();
   
   public String getLogDir();
   
   public byte[] getCertificate();

   public boolean isUpdateAvailable();

   /**
    * Shared instance with constant answers. Its getMode returns null, so isKnownMode on it is
    * false. Its getServerOptions returns null, so getSettings returns null as well.
    */
   static final ClientContext DEFAULT = new NullApplicationContext();

   public default Map<String,String> getSettings() {
      return getServerOptions();
   }

   public default ClientState getClientState() {
      return getSettingsProvider();
   }

   /**
    * Holder whose setState replaces the state getClientState returns.
    */
   public default ClientContext getStateHolder() {
      return this;
   }

   /**
    * Does nothing by default, so calling it on an implementation that does not override it leaves
    * getClientState unchanged.
    */
   public default void setState(ClientState state) {
   }

   public default Display getDisplay() {
      return Display.NONE;
   }

   public default boolean isLive() {
      return false;
   }

   /**
    * False only when the implementation returns null from getMode, as DEFAULT does.
    */
   public default boolean isKnownMode() {
      return getMode() != null;
   }

   public default boolean isDiagnosticsEnabled() {
      return false;
   }

   public default boolean isFlagE() {
      return false;
   }

   public default boolean isFlagG() {
      return false;
   }

   public default boolean isFlagJ() {
      return false;
   }

   public default boolean isFlagM() {
      return false;
   }

   public default boolean isFlagN() {
      return false;
   }

   public default boolean isFlagI() {
      return false;
   }

   /**
    * Window that owns the dialogs the context opens; NONE has no owner.
    */
   public interface Display {
      /**
       * getOwnerWindow returns null for this instance.
       */
      Display NONE = () -> null;

      Window getOwnerWindow();
   }
}
