/*
 * Action listener that starts a login on the frame only when the username passes isUsernameValid.
 * When flowMarker returns a value, the login button must also be enabled.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AutoLoginListener implements ActionListener {
	final LoginFrame frame;

	AutoLoginListener(LoginFrame theParent) {
		this.frame = theParent;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		String marker = LoginFrame.flowMarker();
		boolean hask = this.frame.getLoginFields().isUsernameValid();
		if (marker != null) {
			if (!hask) {
				return;
			}

			if (marker == null) {
				this.frame.onLogin();
				return;
			}

			hask = this.frame.getLoginButton().isEnabled();
		}

		if (!hask) {
			return;
		}

		this.frame.onLogin();
	}
}
