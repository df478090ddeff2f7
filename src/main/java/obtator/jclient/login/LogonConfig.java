/*
 * Mutable logon settings held by ClientContext; every field starts false, null or zero until the
 * launcher sets it.
 */
package obtator.jclient.login;

/**
 * Logon part of the client context: user, SSL choice and message pacing. It counts as configured
 * once a settings file exists or could be created.
 */
public class LogonConfig {

   /**
    * LoginSupport.prepareSession sets this to whether the settings file exists after it tried to
    * create it.
    */
   private boolean configured;
   private String user;
   private boolean useSsl;
   private long timeSlice;
   private int msgsPerSlice;

   public boolean isConfigured() {
      return configured;
   }

   public void setConfigured(boolean configured) {
      this.configured = configured;
   }

   public void setUser(String user) {
      this.user = user;
   }

   public boolean isUseSsl() {
      return useSsl;
   }

   public void setUseSsl(boolean useSsl) {
      this.useSsl = useSsl;
   }

   public void setTimeSlice(long timeSlice) {
      this.timeSlice = timeSlice;
   }

   public void setMsgsPerSlice(int msgsPerSlice) {
      this.msgsPerSlice = msgsPerSlice;
   }
}
