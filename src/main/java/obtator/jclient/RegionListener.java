/*
 * Action listener that forwards every action event to the frame's region-selection handler.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RegionListener implements ActionListener {
	final LoginFrame frame;

	RegionListener(LoginFrame theParent) {
		this.frame = theParent;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		this.frame.onSelectRegion();
	}
}
