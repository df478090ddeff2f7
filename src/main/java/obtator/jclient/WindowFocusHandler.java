/*
 * Window listener for one login window; every focus gain, including a return from another
 * application, sends focus to the input through the window's controller.
 */
package obtator.jclient;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * When the login window gains focus, the input field takes it.
 */
class WindowFocusHandler extends WindowAdapter {
	final LoginWindow window;

	WindowFocusHandler(LoginWindow theWindow) {
		this.window = theWindow;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		this.window.getController().focusInput();
	}
}
