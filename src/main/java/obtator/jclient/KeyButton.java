/*
 * Makes one button for each KeyStroke for KeyboardPanel. The panel then replaces the initial
 * unshifted text to match its shift state, or clears the text when the button carries an icon.
 */
package obtator.jclient;

import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.UIManager;

import trader.common.TraderIcons;

/**
 * Button of one on-screen key. It never takes the focus, so the keys it types reach the focused
 * field. The shift key shows the theme's icon (Keyboard.icon.shift) where the theme has one.
 */
class KeyButton extends JButton {
	KeyButton(KeyStroke keyStroke) {
		super(keyStroke.getText(false));
		// Only SHIFT looks up a theme icon. The UIManager entry must be a TraderIcons or absent,
		// because it is cast.
		TraderIcons icon = keyStroke == KeyStroke.SHIFT ? (TraderIcons) UIManager.get("Keyboard.icon.shift") : null;
		setIcon(icon == null ? null : icon.getIcon());
		setFocusable(false);
		setMargin(new Insets(0, 0, 0, 0));
	}
}
