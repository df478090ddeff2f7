/*
 * Runnable queued by LoginFields.onModeSwitch that swaps the user-field text when the email mode
 * changes. When flowMarker returns a value and email mode is on, it stashes the current text
 * through setLastPassword and shows the label of the model's last account. When email mode is off,
 * it puts the stashed text back. In both cases the whole text ends up selected.
 */
package obtator.jclient;

import obtator.jclient.login.ListenerRegistry;
import obtator.jtscomponents.Labeled;

class HistoryNavigationTask implements Runnable {
	final LoginFields fields;

	HistoryNavigationTask(LoginFields theFields) {
		this.fields = theFields;
	}

	@Override
	public void run() {
		String marker = LoginFrame.flowMarker();
		if (marker != null) {
			if (LoginFields.accessEmailMode(this.fields)) {
				LoginFields.setLastPassword(this.fields, LoginFields.accessUserField(this.fields).getText());
				ListenerRegistry model = LoginFields.accessAccountModel(this.fields);
				// Example: with three accounts, the label at index 2 is shown. An empty model
				// gives empty text rather than reading index -1.
				String text = model.size() <= 0 ? "" : ((Labeled) model.getComponents().get(model.size() - 1)).getLabel();
				LoginFields.accessUserField(this.fields).setText(text);
				LoginFields.accessUserField(this.fields).setSelectionStart(0);
				LoginFields.accessUserField(this.fields).setSelectionEnd(LoginFields.accessUserField(this.fields).getText().length());
				return;
			}
		}

		if (marker != null) {
			if (LoginFields.accessLastPassword(this.fields) != null) {
				LoginFields.accessUserField(this.fields).setText(LoginFields.accessLastPassword(this.fields));
			}

			LoginFields.accessUserField(this.fields).setSelectionStart(0);
		}

		LoginFields.accessUserField(this.fields).setSelectionEnd(LoginFields.accessUserField(this.fields).getText().length());
	}
}
