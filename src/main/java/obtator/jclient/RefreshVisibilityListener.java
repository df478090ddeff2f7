/*
 * Action listener that recomputes the frame state, then shows or hides the optional panel
 * according to isOptionalPanelShown.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshVisibilityListener implements ActionListener {
	final LoginFrame frame;

	RefreshVisibilityListener(LoginFrame theParent) {
		this.frame = theParent;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		this.frame.updateState();
		LoginFrame.getOptionalPanel(this.frame).setVisible(this.frame.isOptionalPanelShown());
	}
}
