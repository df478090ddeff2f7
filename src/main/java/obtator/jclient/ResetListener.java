/*
 * Action listener that resets its frame through the static LoginFrame.reset whenever the action
 * fires.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetListener implements ActionListener {
	final LoginFrame frame;

	ResetListener(LoginFrame theParent) {
		this.frame = theParent;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		LoginFrame.reset(this.frame);
	}
}
