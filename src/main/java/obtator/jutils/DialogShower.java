package obtator.jutils;

import javax.swing.JDialog;

/** Helper that shows a dialog */
final class DialogShower implements Runnable
{
	final JDialog dlg;

	DialogShower(JDialog d)
	{
		dlg = d;
	}
	
	@Override public void run()
	{
		// For a modal dialog this call blocks until the dialog closes.
		dlg.setVisible(true);
	}
}
