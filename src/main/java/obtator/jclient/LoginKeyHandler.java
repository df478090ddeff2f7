/*
 * After each key release, reads the caps lock state from the default Toolkit and shows the
 * window's status label only while caps lock is on.
 */
package obtator.jclient;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Every key shows or hides the caps lock warning.
 */
class LoginKeyHandler extends KeyAdapter {
	final LoginWindow window;

	LoginKeyHandler(LoginWindow theWindow) {
		this.window = theWindow;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		boolean capsLock;
		try {
			capsLock = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
		} catch (UnsupportedOperationException ex) {
			// Platforms that cannot report locking key state throw here, and the warning then
			// stays hidden.
			capsLock = false;
		}
		LoginWindow.getStatusLabel(this.window).setVisible(capsLock);
	}
}
