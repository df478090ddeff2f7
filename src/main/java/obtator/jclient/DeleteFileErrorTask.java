/*
 * Runnable that shows a localized filesystem-error dialog naming a file that could not be deleted,
 * passing null as the dialog's parent component.
 */
package obtator.jclient;

import obtator.ji18n.I18n;
import obtator.jutils.Dialogs;

class DeleteFileErrorTask implements Runnable {
	final String fileName;
	final LoginFrame frame;

	DeleteFileErrorTask(LoginFrame theParent, String theName) {
		this.frame = theParent;
		this.fileName = theName;
	}

	@Override
	public void run() {
		Dialogs.showMessage(
			null,
			I18n.format("Could_not_delete_file", this.fileName),
			1,
			I18n.getString("Filesystem_error"),
			false
		);
	}
}
