/*
 * Login button handler. When flowMarker returns a value, it routes missing credentials to
 * onMissingCredentials, hands a username that AuthCodec.encrypt turns into null to onLongUsername,
 * and ignores clicks while the login button is disabled. Otherwise it calls onLogin.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obtator.jauthentication.AuthCodec;

class LoginListener implements ActionListener {
	final LoginFrame frame;

	LoginListener(LoginFrame theParent) {
		this.frame = theParent;
	}

	@Override
	public void actionPerformed(ActionEvent theEvent) {
		String marker = LoginFrame.flowMarker();
		if (marker != null) {
			if (this.frame.isCredentialsMissing()) {
				this.frame.onMissingCredentials();
				return;
			}
		}

		if (marker != null) {
			if (AuthCodec.encrypt(this.frame.getLoginFields().getTrimmedUsername()) == null) {
				this.frame.onLongUsername();
				return;
			}
		}

		if (marker != null) {
			if (!this.frame.getLoginButton().isEnabled()) {
				return;
			}
		}

		this.frame.onLogin();
	}
}
