/*
 * Contract for the server side of the client: session creation, task scheduling, connection, mode
 * and state flags, login and region data, and a lock object. ServerRegistry.getServerBridge
 * returns either an implementation loaded by reflection or NullServerBridge, whose methods mostly
 * return null, false or 0, so callers must check results such as createSession, getConnection and
 * getLock for null.
 */
package obtator.iserver;

import java.math.BigInteger;

import obtator.jclient.login.LoginMessage;
import obtator.jconnection.ApplicationLauncher;
import obtator.jutils.ServerSession;
import obtator.jutils.thread.ScheduledTask;
import obtator.trader.common.url.RegionManager;

public interface IServerStatus {

   public ServerSession createSession(ServerDefaults serverDefaults);

   public boolean isConnected();

   public boolean isReadOnly();

   /**
    * NullServerBridge schedules nothing and returns null, so a null result means the runnable will
    * not run.
    */
   public ScheduledTask scheduleTask(Runnable runnable, int interval, boolean fixedRate, int maxCount);

   public Object getContext();
   
   public String getThreadName();
   
   public String getAppName();
   
   @Deprecated
   public BigInteger getLegacyId();
   
   @Deprecated
   public void setLegacyId(BigInteger legacyId);
   
   public ApplicationLauncher getConnection();
   
   public boolean isTrusted();
   
   public void setPaused(boolean paused);
   
   public boolean isPaused();
   
   public void setSilent(boolean silent);
   
   public String getInstallDir();
   
   public boolean isHeadless();

   public String getLocale();
   
   public int getPort();
   
   public boolean isDemo();
   
   public String getServerUrl();
   
   public LoginMessage getLoginModel();
   
   public RegionManager getRegionManager();

   public boolean isActive();

   public boolean isServerMode();

   public boolean isReady();

   public boolean isEnabled();

   public boolean isSecure();

   public boolean isDialogSuppressed();

   public boolean isConsoleLoggingEnabled();

   public Object getLock();
}
