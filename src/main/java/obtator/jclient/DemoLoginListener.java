/*
 * Action listener that forwards each action event to the frame's handler for logging in to the
 * demo without a username.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DemoLoginListener implements ActionListener {
	final LoginFrame frame;

	DemoLoginListener(LoginFrame theParent) {
		this.frame = theParent;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		this.frame.onNoUsernameLoginToDemo();
	}
}
