/*
 * Button listener that opens a certificate viewer for the given CertificateInfo, owned by the
 * untrusted certificate dialog.
 */
package obtator.jconnection.ssl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the certificate viewer over the dialog.
 */
class ViewCertificateAction implements ActionListener 
{
	private final UntrustedCertificateDialog dialog;
	private final CertificateInfo info;
	
	ViewCertificateAction(UntrustedCertificateDialog dialog, CertificateInfo info) 
	{
		this.dialog = dialog;
		this.info = info;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		// Each click builds and shows a new viewer; nothing is reused.
		UntrustedCertificateDialog.showCertificateDialog(dialog, info).setVisible(true);
	}
}
