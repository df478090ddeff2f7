/*
 * Action listener that delegates every action event to the static LoginFrame.toggle for its frame.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleListener implements ActionListener {
	final LoginFrame frame;

	ToggleListener(LoginFrame theParent) {
		this.frame = theParent;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		LoginFrame.toggle(this.frame);
	}
}
