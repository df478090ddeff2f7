/*
 * Runnable wrapper, so the window's refreshLayout can be handed to code that takes a task and runs
 * it later.
 */
package obtator.jclient;

/**
 * Rebuilds the window's layout once the current event is done.
 */
class RefreshFieldsTask implements Runnable {
	final LoginWindow window;

	RefreshFieldsTask(LoginWindow theWindow) {
		this.window = theWindow;
	}

	@Override
	public void run() {
		this.window.refreshLayout();
	}
}
