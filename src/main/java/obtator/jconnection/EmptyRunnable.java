/*
 * Runnable whose run does nothing; DisconnectTask passes it as the step after windows close.
 */
package obtator.jconnection;

class EmptyRunnable implements Runnable {

	@SuppressWarnings("unused")
	final DisconnectTask parent;

	EmptyRunnable(DisconnectTask disconnectTask) {
		parent = disconnectTask;
	}

	@Override
	public void run() {
	}
}
