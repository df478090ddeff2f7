package obtator.jclient;

import java.awt.Insets;

import javax.swing.JButton;

/**
 * Button of one on-screen key. It never takes the focus, so the keys it types reach the focused
 * field.
 */
class KeyButton extends JButton {
	KeyButton(KeyStroke keyStroke) {
		super(keyStroke.getText(false));
		setFocusable(false);
		setMargin(new Insets(0, 0, 0, 0));
	}
}
