/*
 * Action listener that runs the frame's button action. When flowMarker returns a value, it first
 * ignores the event unless the action button is enabled.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonListener implements ActionListener {
	final LoginFrame frame;

	ButtonListener(LoginFrame theParent) {
		this.frame = theParent;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		String marker = LoginFrame.flowMarker();
		if (marker != null) {
			if (!LoginFrame.getActionButton(this.frame).isEnabled()) {
				return;
			}
		}

		LoginFrame.performButtonAction(this.frame);
	}
}
