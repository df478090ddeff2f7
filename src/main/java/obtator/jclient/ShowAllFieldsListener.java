/*
 * Action listener that asks the frame to show all login fields through onShowAllFields.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowAllFieldsListener implements ActionListener {
	final LoginFrame frame;

	ShowAllFieldsListener(LoginFrame theParent) {
		this.frame = theParent;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		this.frame.onShowAllFields();
	}
}
