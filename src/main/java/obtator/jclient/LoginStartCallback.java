/*
 * Pairs one login window with one request; run calls LoginWindow's static helpers in a fixed
 * order: connecting on, finish the login, connecting off.
 */
package obtator.jclient;

import obtator.jclient.login.LoginRequest;

/**
 * Starts the login of the request on the window, marking it as connecting meanwhile.
 */
class LoginStartCallback implements Runnable {
	final LoginWindow window;
	final LoginRequest request;

	LoginStartCallback(LoginWindow theWindow, LoginRequest theRequest) {
		this.window = theWindow;
		this.request = theRequest;
	}

	@Override
	public void run() {
		LoginWindow.setConnecting(this.window, true);
		try {
			LoginWindow.triggerFinishLogin(this.window, this.request);
		} finally {
			// This is in finally, so the window leaves the connecting state even when
			// triggerFinishLogin throws.
			LoginWindow.setConnecting(this.window, false);
		}
	}
}
