/*
 * Timer action that closes the untrusted-certificate dialog once its timeout has passed.
 */
package obtator.jconnection.ssl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obtator.jutils.Reporter;

/**
 * Fired by the auto-close timer: closes the dialog as if it was cancelled.
 */
class AutoCloseAction implements ActionListener 
{
	private final UntrustedCertificateDialog dialog;
	
	AutoCloseAction(UntrustedCertificateDialog dialog) 
	{
		this.dialog = dialog;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		Reporter.logInfo("Untrusted certificate dialog closed after timeout");
		// Unlike AcceptAction, it never calls onSecurityExceptionAccepted; it only logs and
		// disposes.
		dialog.dispose();
	}
}
