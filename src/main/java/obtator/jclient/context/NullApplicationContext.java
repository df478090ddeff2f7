/*
 * Supplies the fixed answers behind ClientContext.DEFAULT. Every flag is false except
 * isCacheEnabled, and texts, maps, folders and the certificate are null except the empty host. The
 * scope is PUBLIC and the settings state is ClientState.DEFAULT. No fields are held, so the one
 * instance can be shared.
 */
package obtator.jclient.context;

import java.util.Map;

import obtator.jclient.ClientState;

/**
 * Fixed-answer context used as DEFAULT. Apart from isLoginRequired, every getter ignores all
 * state and returns a constant.
 */
final class NullApplicationContext implements ClientContext {

   @Override
   public boolean isDemo() {
      return false;
   }

   @Override
   public boolean isServerMode() {
      return false;
   }

   @Override
   public boolean isRssDisabled() {
      return false;
   }

   @Override
   public boolean isInternalBuild() {
      return false;
   }

   @Override
   public boolean isOffline() {
      return false;
   }

   @Override
   public boolean isReadOnly() {
      return false;
   }

   @Override
   public boolean isAutoLogin() {
      return false;
   }

   @Override
   public boolean isPaperAccount() {
      return false;
   }

   @Override
   public boolean isMultiUser() {
      return false;
   }

   @Override
   public boolean isTrialMode() {
      return false;
   }

   @Override
   public String getServerHost() {
      // An empty string rather than null, unlike the other text getters here.
      return "";
   }

   @Override
   public Map<String,String> getServerOptions() {
      return null;
   }

   @Override
   public boolean isSecureConnection() {
      return false;
   }

   @Override
   public boolean isLoginRequired() {
      // Both isMultiUser and isSecureConnection return false in this class, so the result is false
      // whatever the IServerMode check reports.
      boolean serverMode = IApplicationContext.Mode.isIServerMode();
      boolean code = isMultiUser();
      if(!serverMode && !code)
         code = isSecureConnection();
      return code;
   }

   @Override
   public String getSetting(String name) {
      return null;
   }

   @Override
   public IApplicationContext.Mode getMode() {
      // A null mode makes the inherited isKnownMode report false.
      return null;
   }

   @Override
   public IApplicationContext.UserScope getUserScope() {
      return IApplicationContext.UserScope.PUBLIC;
   }

   @Override
   public ClientState getSettingsProvider() {
      return ClientState.DEFAULT;
   }

   @Override
   public String getConfigDir() {
      return null;
   }

   @Override
   public boolean isCacheEnabled() {
      // The only getter here that answers true.
      return true;
   }

   @Override
   public String getLogDir() {
      return null;
   }

   @Override
   public byte[] getCertificate() {
      return null;
   }

   @Override
   public boolean isUpdateAvailable() {
      return false;
   }

}
