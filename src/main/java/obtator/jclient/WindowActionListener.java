/*
 * Action listener that forwards every action event to the static ClientDialog.performAction for
 * its dialog.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WindowActionListener implements ActionListener {
	final ClientDialog dialog;

	WindowActionListener(ClientDialog theParent) {
		this.dialog = theParent;
	}

	@Override
	public void actionPerformed(ActionEvent theEvent) {
		ClientDialog.performAction(this.dialog);
	}
}
