/*
 * STAND-IN for the server bridge of a host program that embeds this launcher (the host can't be
 * had; its start is StandInHost beside this file). ServerRegistry loads this class by name once
 * the registered application context holds IServerMode. It answers from what its host gave it:
 * the host's login model (IServerMode, the login user and server of the host's command line, the
 * settings directory), and it keeps the login's session token itself. In server mode the host
 * owns the console and answers for the user (no console log, no message dialogs). The stand-in
 * host runs no trading session of its own (not active, not ready, nothing enabled or secure), so
 * the launcher keeps its own clock, regions, lock, storage and message sizes. Members the
 * launcher never calls are not provided.
 */
package server;

import java.math.BigInteger;

import obtator.iserver.IServerStatus;
import obtator.iserver.ServerDefaults;
import obtator.jclient.context.ClientContext;
import obtator.jclient.login.LoginMessage;
import obtator.jconnection.ApplicationLauncher;
import obtator.jutils.AppFlags;
import obtator.jutils.ServerSession;
import obtator.jutils.thread.ScheduledTask;
import obtator.trader.common.url.RegionManager;

public class ServerBridgeImpl implements IServerStatus {
	/** The host's login model, registered as the application context before the launcher starts. */
	private final LoginMessage host = (LoginMessage) AppFlags.getApplicationContext();
	private BigInteger sessionToken;

	@Override public boolean isServerMode() { return host.getOption(ClientContext.I_SERVER_MODE) != null; }
	/** Connected to its host: the login model, the session token and the 521 server flag are the host's. */
	@Override public boolean isConnected() { return isServerMode(); }
	@Override public LoginMessage getLoginModel() { return host; }
	@Override public BigInteger getLegacyId() { return sessionToken; }
	@Override public void setLegacyId(BigInteger legacyId) { sessionToken = legacyId; }
	@Override public boolean isReadOnly() { return host.isReadOnly(); }
	@Override public String getAppName() { return host.getAccount(); }
	@Override public boolean isConsoleLoggingEnabled() { return !isServerMode(); }
	@Override public boolean isDialogSuppressed() { return isServerMode(); }
	@Override public boolean isActive() { return false; }
	@Override public boolean isReady() { return false; }
	@Override public boolean isEnabled() { return false; }
	@Override public boolean isSecure() { return false; }

	// Not called by the launcher.
	@Override public ServerSession createSession(ServerDefaults serverDefaults) { throw new UnsupportedOperationException(); }
	@Override public ScheduledTask scheduleTask(Runnable runnable, int interval, boolean fixedRate, int maxCount) { throw new UnsupportedOperationException(); }
	@Override public Object getContext() { throw new UnsupportedOperationException(); }
	@Override public String getThreadName() { throw new UnsupportedOperationException(); }
	@Override public ApplicationLauncher getConnection() { throw new UnsupportedOperationException(); }
	@Override public boolean isTrusted() { throw new UnsupportedOperationException(); }
	@Override public void setPaused(boolean paused) { throw new UnsupportedOperationException(); }
	@Override public boolean isPaused() { throw new UnsupportedOperationException(); }
	@Override public void setSilent(boolean silent) { throw new UnsupportedOperationException(); }
	@Override public String getInstallDir() { throw new UnsupportedOperationException(); }
	@Override public boolean isHeadless() { throw new UnsupportedOperationException(); }
	@Override public String getLocale() { throw new UnsupportedOperationException(); }
	@Override public int getPort() { throw new UnsupportedOperationException(); }
	@Override public boolean isDemo() { throw new UnsupportedOperationException(); }
	@Override public String getServerUrl() { throw new UnsupportedOperationException(); }
	@Override public RegionManager getRegionManager() { throw new UnsupportedOperationException(); }
	@Override public Object getLock() { throw new UnsupportedOperationException(); }
}
