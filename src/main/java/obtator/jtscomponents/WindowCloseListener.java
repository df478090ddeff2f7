/*
 * Window listener that disposes the window of a WindowButtons object on close, if it is closable.
 */
package obtator.jtscomponents;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import obtator.trader.common.WindowButtons;

/**
 * Disposes a closable tracked window when the user closes it.
 */
final class WindowCloseListener extends WindowAdapter {
	private final WindowButtons buttons;

	WindowCloseListener(WindowButtons buttons) {
		this.buttons = buttons;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Windows that are not closable are not disposed here; what they do then depends on their
		// own close operation.
		if (buttons.isClosable()) {
			buttons.getWindow().dispose();
		}
	}
}
