/*
 * Window listener that reports a closed dialog window back to its MessageDialogManager.
 */
package obtator.jutils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Lets the manager open a new dialog once its dialog is closed. */
class DialogCloseListener extends WindowAdapter
{
	private final MessageDialogManager manager;

	DialogCloseListener(MessageDialogManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void windowClosed(WindowEvent e)
	{
		// windowClosed arrives after the window is disposed, not while it is closing, so the
		// manager is told only once the dialog is really gone.
		MessageDialogManager.clearDialog(manager, e.getWindow());
	}
}
