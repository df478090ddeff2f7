/*
 * Copies the handled item's label into the LoginWindow's user name field, then calls the
 * controller's focusInput so typing goes on in the next field.
 */
package obtator.jclient;

import obtator.jtscomponents.Handler;
import obtator.jtscomponents.Labeled;

/**
 * An account picked in the chooser becomes the user name; focus then moves on.
 */
class LoginFieldsCallback implements Handler {
	final LoginWindow window;

	LoginFieldsCallback(LoginWindow theWindow) {
		this.window = theWindow;
	}

	@Override
	public void handle(Labeled item) {
		this.window.getUsernameField().setText(item.getLabel());
		this.window.getController().focusInput();
	}
}
