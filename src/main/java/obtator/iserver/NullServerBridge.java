/*
 * Inert IServerStatus that ServerRegistry.getServerBridge returns when no server class is loaded,
 * so that method never returns null. Queries report false, 0 or null, setters discard their
 * argument, and createSession and scheduleTask return null without doing anything, so callers must
 * null-check those results. Only a few methods differ, as noted below.
 */
package obtator.iserver;

import java.math.BigInteger;

import obtator.jclient.login.LoginMessage;
import obtator.jconnection.ApplicationLauncher;
import obtator.jutils.ServerSession;
import obtator.jutils.thread.ScheduledTask;
import obtator.trader.common.url.RegionManager;

final class NullServerBridge implements IServerStatus
{
	@Override
	public ServerSession createSession(ServerDefaults serverDefaults)
	{
		return null;
	}

	@Override
	public boolean isConnected()
	{
		return false;
	}

	@Override
	public boolean isReadOnly()
	{
		return false;
	}

	/**
	 * The runnable is never run or scheduled.
	 */
	@Override
	public ScheduledTask scheduleTask(Runnable runnable, int interval, boolean fixedRate, int maxCount)
	{
		return null;
	}

	@Override
	public Object getContext()
	{
		return null;
	}

	@Override
	public BigInteger getLegacyId()
	{
		return null;
	}

	@Override
	public void setLegacyId(BigInteger legacyId)
	{
	}

	@Override
	public ApplicationLauncher getConnection()
	{
		return null;
	}

	@Override
	public String getThreadName()
	{
		// Reports the calling thread's own name, as there is no server thread.
		return Thread.currentThread().getName();
	}

	@Override
	public String getAppName()
	{
		// An empty string, unlike the other String getters here, which return null.
		return "";
	}
	
	@Override
	public boolean isTrusted()
	{
		return false;
	}

	@Override
	public void setPaused(boolean paused)
	{
	}

	@Override
	public boolean isPaused()
	{
		return false;
	}

	@Override
	public void setSilent(boolean silent) 
	{
	
	}

	@Override
	public String getInstallDir() 
	{
		return null;
	}

	@Override
	public boolean isHeadless() 
	{	
		return false;
	}

	@Override
	public String getLocale() 
	{	
		return null;
	}

	@Override
	public int getPort() 
	{	
		return 0;
	}

	@Override
	public boolean isDemo() 
	{	
		return false;
	}

	@Override
	public String getServerUrl() 
	{	
		return null;
	}

	@Override
	public LoginMessage getLoginModel()
	{
		return null;
	}

	@Override
	public RegionManager getRegionManager() 
	{
		return null;
	}

	@Override
	public boolean isActive()
	{
		return false;
	}

	@Override
	public boolean isServerMode()
	{
		return false;
	}

	@Override
	public boolean isReady()
	{
		return false;
	}

	@Override
	public boolean isEnabled()
	{
		return false;
	}

	@Override
	public boolean isSecure()
	{
		return false;
	}

	@Override
	public boolean isDialogSuppressed()
	{
		return false;
	}

	@Override
	public boolean isConsoleLoggingEnabled()
	{
		// Standalone, no server owns the console, so the launcher logs to it.
		return true;
	}

	@Override
	public Object getLock()
	{
		// There is no lock, so synchronizing on this result throws a NullPointerException.
		return null;
	}
}
