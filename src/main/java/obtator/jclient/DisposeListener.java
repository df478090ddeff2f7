/*
 * Action listener that closes and releases the owning ClientDialog by calling dispose when the
 * action fires.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeListener implements ActionListener {
	final ClientDialog dialog;

	DisposeListener(ClientDialog theParent) {
		this.dialog = theParent;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		this.dialog.dispose();
	}
}
