/*
 * Runnable queued by LoginFields.showChooser that opens a ScreenGuard on the user field. The
 * ScreenGuard lists the account model's entries and is wired to both LoginFields handlers. It
 * needs email mode, and when flowMarker returns a value it also needs at least one account.
 */
package obtator.jclient;

import obtator.jtscomponents.ScreenGuard;

class ShowChooserTask implements Runnable {
	final LoginFields fields;

	ShowChooserTask(LoginFields theFields) {
		this.fields = theFields;
	}

	@Override
	public void run() {
		String marker = LoginFrame.flowMarker();
		boolean flag = LoginFields.accessEmailMode(this.fields);
		if (marker != null) {
			if (!flag) {
				return;
			}

			flag = LoginFields.accessAccountModel(this.fields).size() > 0;
		}

		if (flag) {
			(new ScreenGuard(this.fields.getUserField(), LoginFields.accessAccountModel(this.fields).getComponents(), LoginFields.accessFirstListener(this.fields), LoginFields.accessSecondListener(this.fields))).show();
		}
	}
}
