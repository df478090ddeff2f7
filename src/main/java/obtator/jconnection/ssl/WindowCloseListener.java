/*
 * Window listener paired with the dialog's auto-close Timer.
 */
package obtator.jconnection.ssl;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Timer;

/**
 * Stops the auto-close timer once the dialog is closed.
 */
class WindowCloseListener extends WindowAdapter 
{
	private final UntrustedCertificateDialog dialog;
	private final Timer timer;
	
	WindowCloseListener(UntrustedCertificateDialog dialog, Timer timer) 
	{
		this.dialog = dialog;
		this.timer = timer;
	}
	
	@Override
	public void windowClosed(WindowEvent e) 
	{
		// windowClosed follows dispose, so the timer stops however the dialog was closed and
		// cannot fire on a disposed dialog.
		timer.stop();
		// Removing itself leaves no listener on the closed dialog.
		dialog.removeWindowListener(this);
	}
}
