package obtator.jconnection.validate;

import obtator.feature.welcome.WelcomeTracker;

/**
 * Passes a validator's result on as the network-down state, ignoring results
 * of validators that the monitor has since replaced.
 */
class ValidatorCallback implements ConnectivityStatusListener {
	@Override
	public void onStatus(INetworkConnectivityAcceptor.NetworkConnectivityStatus status) {
		// A late result from a replaced validator is dropped; only CONNECTION_DOWN sets
		// network-down to true.
		if (NetworkMonitor.getValidator(monitor) == validator)
			WelcomeTracker.setNetworkDown(status == INetworkConnectivityAcceptor.NetworkConnectivityStatus.CONNECTION_DOWN);
	}

	ValidatorCallback(NetworkMonitor monitor, IspConnectivityValidator validator) {
		this.monitor = monitor;
		this.validator = validator;
	}

	// implementation
	final NetworkMonitor monitor;
	final IspConnectivityValidator validator;
}
