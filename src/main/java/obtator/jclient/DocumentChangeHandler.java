/*
 * Document listener that reacts the same way to inserts, removals and attribute changes. It
 * notifies the frame of the text change, then recomputes the frame's state through updateState.
 */
package obtator.jclient;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeHandler implements DocumentListener {
	final LoginFrame frame;

	DocumentChangeHandler(LoginFrame theParent) {
		this.frame = theParent;
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		this.frame.onTextChanged();
		this.frame.updateState();
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		this.frame.onTextChanged();
		this.frame.updateState();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		this.frame.onTextChanged();
		this.frame.updateState();
	}
}
