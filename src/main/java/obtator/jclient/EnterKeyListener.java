/*
 * Enter-key handler for the user field that wraps the login listener. When flowMarker returns a
 * value, an empty username does nothing, a password that is empty after trimming moves focus to
 * the password field, and otherwise the wrapped listener fires.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obtator.jutils.AppFlags;

class EnterKeyListener implements ActionListener {
	final ActionListener listener;
	final LoginFields fields;

	EnterKeyListener(LoginFields theFields, ActionListener theListener) {
		this.fields = theFields;
		this.listener = theListener;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String marker = LoginFrame.flowMarker();
		boolean flag = AppFlags.isNotEmpty(this.fields.getTrimmedUsername());
		if (marker != null) {
			if (!flag) {
				return;
			}

			if (marker == null) {
				this.actionPerformed(e);
				return;
			}

			flag = AppFlags.isNullOrEmpty(this.fields.getPasswordText());
		}

		// When flowMarker returns null, flag still means "username not empty". A filled username
		// then focuses the password field and also fires the wrapped listener.
		if (flag) {
			LoginFields.accessPasswordField(this.fields).requestFocus();
			if (marker != null) {
				return;
			}
		}

		this.listener.actionPerformed(e);
	}
}
