/*
 * Disposes the window that contains the button which fired the event, found from the event source.
 */
package obtator.jconnection.ssl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the window holding the button.
 */
class CloseDialogAction implements ActionListener 
{
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		UntrustedCertificateDialog.disposeWindowOf(e.getSource());
	}
}
