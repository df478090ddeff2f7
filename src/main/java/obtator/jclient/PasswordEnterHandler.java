/*
 * Key listener tied to one login window: only the Enter key is acted on, and it calls
 * LoginWindow's static settings-directory check, while every other key is ignored.
 */
package obtator.jclient;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enter in the password field picks the user's settings directory before the login goes out.
 */
class PasswordEnterHandler extends KeyAdapter {
	final LoginWindow window;

	PasswordEnterHandler(LoginWindow theWindow) {
		this.window = theWindow;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			LoginWindow.triggerCheckSettingsDir(this.window);
		}
	}
}
