/*
 * Button listener that disposes the untrusted certificate dialog and touches no verification
 * context.
 */
package obtator.jconnection.ssl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the dialog without accepting the certificate.
 */
class RejectAction implements ActionListener 
{
	private final UntrustedCertificateDialog dialog;
	
	RejectAction(UntrustedCertificateDialog dialog) 
	{
		this.dialog = dialog;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		dialog.dispose();
	}
}
