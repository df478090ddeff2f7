/*
 * Runnable wrapper that calls onDeferredStart on the given frame when executed.
 */
package obtator.jclient;

class DeferredStartTask implements Runnable {
	final LoginFrame frame;

	DeferredStartTask(LoginFrame theParent) {
		this.frame = theParent;
	}

	@Override
	public void run() {
		this.frame.onDeferredStart();
	}
}
