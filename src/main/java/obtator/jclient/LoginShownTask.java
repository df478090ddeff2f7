/*
 * Holds the window it was built for and, when run, raises it before asking the controller for
 * input focus, so focus lands in the window that was raised.
 */
package obtator.jclient;

/**
 * Runs once the login window is shown: brings it to the front and focuses the input.
 */
class LoginShownTask implements Runnable {
	final LoginWindow window;

	LoginShownTask(LoginWindow theWindow) {
		this.window = theWindow;
	}

	@Override
	public void run() {
		this.window.toFront();
		this.window.getController().focusInput();
	}
}
