/*
 * Wraps a Runnable so that a static call can run it on the caller's thread.
 */
package obtator.jclient;

/**
 * Owner of a tagged click action (ClickAction): a click runs the given task.
 */
class AuthListener {
	private final Runnable task;

	AuthListener(Runnable task) {
		this.task = task;
	}

	static void performAction(AuthListener listener) {
		listener.task.run();
	}
}
