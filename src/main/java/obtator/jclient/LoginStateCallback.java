/*
 * Handler bound to one login window; each Labeled item it receives is removed from the filter of
 * the session's login model, which it reaches through that window.
 */
package obtator.jclient;

import obtator.jtscomponents.Handler;
import obtator.jtscomponents.Labeled;

/**
 * An account removed from the chooser is dropped from the session's account list too.
 */
class LoginStateCallback implements Handler {
	final LoginWindow window;

	LoginStateCallback(LoginWindow theWindow) {
		this.window = theWindow;
	}

	@Override
	public void handle(Labeled item) {
		this.window.getSession().getLoginModel().getFilter().removeComponent(item);
	}
}
