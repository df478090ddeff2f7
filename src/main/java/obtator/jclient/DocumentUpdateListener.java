/*
 * Document listener that LoginFields.setActionListener registers on the user field. Each edit
 * re-runs updateFieldState, so the password field and the user label track the typed text.
 */
package obtator.jclient;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentUpdateListener implements DocumentListener {
	final LoginFields fields;

	DocumentUpdateListener(LoginFields theFields) {
		this.fields = theFields;
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		this.fields.updateFieldState();
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		this.fields.updateFieldState();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		this.fields.updateFieldState();
	}
}
