package obtator.jconnection.validate;

/**
 * Runs the validator's check on its worker thread.
 */
class ValidationTask implements Runnable {
	@Override
	public void run() {
		// Runs on the ValidateISP thread and ends by notifying the validator's listener.
		IspConnectivityValidator.executeCheck(owner);
	}

	ValidationTask(IspConnectivityValidator handler) {
		owner = handler;
	}

	// implementation
	final IspConnectivityValidator owner;
}
