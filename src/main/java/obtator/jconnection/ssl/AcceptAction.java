/*
 * Button action for the untrusted-certificate dialog that accepts the certificate exception.
 */
package obtator.jconnection.ssl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the dialog and accepts the security exception.
 */
class AcceptAction implements ActionListener 
{
	private final UntrustedCertificateDialog dialog;
	
	AcceptAction(UntrustedCertificateDialog dialog) 
	{
		this.dialog = dialog;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		// Disposed first, so the dialog is gone before the acceptance callback runs.
		dialog.dispose();
		dialog.onSecurityExceptionAccepted();
	}
}
