/*
 * Document listener for the user-name field: inserts, removals and attribute changes all call
 * LoginWindow.triggerScheduleTask for the window, so every edit reschedules the checks.
 */
package obtator.jclient;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Each edit of the user name schedules the store-settings and settings-directory checks.
 */
class UsernameDocumentListener implements DocumentListener {
	final LoginWindow window;

	UsernameDocumentListener(LoginWindow theWindow) {
		this.window = theWindow;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		LoginWindow.triggerScheduleTask(this.window);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		LoginWindow.triggerScheduleTask(this.window);
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		// Attribute-only changes are treated the same as text edits and also schedule the task.
		LoginWindow.triggerScheduleTask(this.window);
	}
}
