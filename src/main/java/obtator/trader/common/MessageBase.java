/*
 * A toggle button using the PIN_UP and PIN icons; its clicks go to a CheckBoxActionListener given
 * the button and the window.
 */
package obtator.trader.common;

import java.awt.Window;

import javax.swing.JToggleButton;

/**
 * Pin button of a window: while selected the window stays on top.
 */
class MessageBase extends JToggleButton {
	private static final long serialVersionUID = 1L;

	MessageBase(Window window) {
		super(ResourceKeys.PIN_UP.getIcon());
		setSelectedIcon(ResourceKeys.PIN.getIcon());
		// Starts in step with the window's current always-on-top state.
		setSelected(window.isAlwaysOnTop());
		addActionListener(new CheckBoxActionListener(this, window));
	}
}
