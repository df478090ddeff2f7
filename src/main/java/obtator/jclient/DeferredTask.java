/*
 * Holds a login window and, when run, passes it to LoginWindow.triggerUpdateStore.
 */
package obtator.jclient;

/**
 * Runs after a user name edit: recomputes the store-settings box.
 */
class DeferredTask implements Runnable {
	final LoginWindow window;

	DeferredTask(LoginWindow theWindow) {
		this.window = theWindow;
	}

	@Override
	public void run() {
		LoginWindow.triggerUpdateStore(this.window);
	}
}
