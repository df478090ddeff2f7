/*
 * Reacts to connection-state events from a ConnectionManager. When the connection is deemed
 * unreachable, it starts an IspConnectivityValidator whose result sets WelcomeTracker's
 * network-down state. start registers the monitor with the manager, and destroy unregisters it.
 * Each unreachable event can replace the current validator, and each ValidatorCallback drops
 * results once getValidator no longer returns its validator. reachable holds the last known state,
 * and null means unknown, as after an abort.
 */
package obtator.jconnection.validate;

import java.util.concurrent.atomic.AtomicBoolean;

import obtator.feature.welcome.WelcomeTracker;
import obtator.iserver.ServerRegistry;
import obtator.jclient.login.ClientConfig;
import obtator.jclient.login.LoginMessage;
import obtator.jconnection.ConnectionManager;
import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;
import obtator.trader.common.Disposable;

/**
 * Network connectivity monitor handles network errors and offers validation of
 * ISP's connectivity for client.
 */
public class NetworkMonitor implements ValidateListener, Disposable {

	public NetworkMonitor(ConnectionManager connection) {
		this.connectivity = connection;
	}

	/**
	 * Registers this monitor as the connection's validate listener.
	 */
	public void start() {
		Reporter.logInfo("Network monitor is activated");
		if (INetworkConnectivityAcceptor.NetworkConnectivityStatus.getFlag() != 0) {
			if (started.get() == true)
				return;
		}
		connectivity.setValidateListener(this);
	}

	@Override
	public void destroy() {
		if (INetworkConnectivityAcceptor.NetworkConnectivityStatus.getCheckMode() == 0) {
			// Setting started here also makes a later start return early when the flag is
			// non-zero, so a destroyed monitor is not registered again.
			if (!started.compareAndSet(false, true))
				return;
		}
		connectivity.setValidateListener((ValidateListener) null);
	}

	/**
	 * Client notifies that network connection has been established.
	 */
	@Override
	public void onNetworkConnectionEstablished() {
		int o = INetworkConnectivityAcceptor.NetworkConnectivityStatus.getFlag();
		WelcomeTracker.setNetworkDown(false);
		if (o != 0) {
			if (validator != null)
				validator.destroy();
			validator = null;
			reachable = true;
		}
		if (!AppFlags.isNotTestMode()) {
			o++;
			INetworkConnectivityAcceptor.NetworkConnectivityStatus.setFlag(o);
		}
	}

	@Override
	public void onNetworkConnectionDeemUnreachable() {
		int o = INetworkConnectivityAcceptor.NetworkConnectivityStatus.getFlag();
		if (o != 0) {
			// a check is already under way
			if (reachable != null && !reachable)
				return;
			reachable = false;
		}
		IspConnectivityValidator validator = this.validator;
		if (o != 0) {
			if (validator != null)
				validator.destroy();
			// One instance runs one check, so each event gets a new validator. Destroying the old
			// one first reports NONE through its callback while it is still current, which clears
			// network-down.
			validator = new IspConnectivityValidator();
		}
		this.validator = validator;
		// The callback keeps the validator it was made for, so it can compare it with the current
		// one when the result arrives.
		this.validator.validate(new ValidatorCallback(this, validator));
	}

	/**
	 * Client notifies that network connection has been lost.
	 */
	@Override
	public void onNetworkConnectionAborted() {
		int o = INetworkConnectivityAcceptor.NetworkConnectivityStatus.getFlag();
		IspConnectivityValidator validator = this.validator;
		if (o != 0) {
			if (validator != null)
				validator.destroy();
			this.validator = null;
			// null marks the state as unknown, so the next unreachable event starts a check again.
			reachable = null;
			WelcomeTracker.setNetworkDown(false);
		}
	}

	/**
	 * With a non-zero flag, the result starts as the server bridge's readiness. It becomes true if
	 * the login is in demo or trial mode or its connection config is in ClientConfig.hostList, and
	 * is then inverted, e.g. a ready bridge returns false. With a zero flag the bridge state is
	 * returned unchanged.
	 */
	public static boolean isConnectionBlocked(LoginMessage config) {
		int o = INetworkConnectivityAcceptor.NetworkConnectivityStatus.getFlag();
		boolean blocked = ServerRegistry.getServerBridge().isReady();
		if (o != 0) {
			if (!blocked)
				blocked = config.isDemoMode();
			if (o == 0)
				return blocked;
			if (!blocked)
				blocked = config.isTrialMode();
			if (o == 0)
				return blocked;
			if (!blocked)
				blocked = ClientConfig.hostList.contains(config.getConnectionConfig());
			if (o == 0)
				return blocked;
			blocked = !blocked;
		}
		return blocked;
	}

	// implementation
	private final AtomicBoolean started = new AtomicBoolean(false);
	private final ConnectionManager connectivity;
	private IspConnectivityValidator validator;
	private Boolean reachable;

	/**
	 * Lets ValidatorCallback read the current validator to tell stale results apart.
	 */
	static IspConnectivityValidator getValidator(NetworkMonitor monitor) {
		return monitor.validator;
	}
}
