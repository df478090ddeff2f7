/*
 * A JButton with the LOADSCREEN_MINIMIZE icon whose click iconifies its window only when that
 * window is a Frame.
 */
package obtator.trader.common;

import java.awt.Frame;
import java.awt.Window;

import javax.swing.JButton;

/**
 * Minimize button of a window: iconifies it (only frames can be iconified).
 */
class MinimizeButton extends JButton {
	private static final long serialVersionUID = 1L;

	MinimizeButton(Window window, Object unused) {
		super(ResourceKeys.LOADSCREEN_MINIMIZE.getIcon());
		addActionListener(e -> {
			// ORing in ICONIFIED keeps the other state bits, so a maximized frame is still
			// maximized when restored.
			if (window instanceof Frame) {
				((Frame) window).setExtendedState(((Frame) window).getExtendedState() | Frame.ICONIFIED);
			}
		});
	}
}
