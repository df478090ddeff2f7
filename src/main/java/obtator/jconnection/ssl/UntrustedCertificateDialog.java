/*
 * Modal dialog warning that a connection's certificate is untrusted, with an accept button and a
 * cancel button. Subclasses decide what accepting does by implementing
 * onSecurityExceptionAccepted. The constructor looks for a CertificateInfo in the cause chain of
 * the given exception and builds a message box listing issuer, validity and hostname problems,
 * plus a link to view the certificate. Each setVisible call starts a one-shot timer of
 * AUTO_CLOSE_MS (180000 ms, three minutes) that fires AutoCloseAction. Static helpers exposed to
 * the package build a separate certificate-viewer dialog and dispose of the window that contains
 * an event source.
 */
package obtator.jconnection.ssl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.security.cert.Certificate;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

import obtator.jtscomponents.html.HtmlPaneFactory;
import obtator.jutils.AppFlags;
import obtator.trader.common.tag.ActionTag;
import obtator.trader.common.tag.ServerTags;

/**
 * An abstract class which will be extended to customize the behaviour to perform in case the untrusted certificate has been accepted.
 */
public abstract class UntrustedCertificateDialog extends JDialog 
{
	// Auto close the dialog after this much time.
	private static int AUTO_CLOSE_MS = 180000;
	/**
	 * Holds the details box in the centre and the buttons at the south, inside a 10 px empty
	 * border.
	 */
	private final JPanel contentPanel = new JPanel(new BorderLayout());
	
	protected abstract void onSecurityExceptionAccepted();
	
	public UntrustedCertificateDialog(Window window, Exception reason) 
	{
		super(window);
		String[] flags = CertificateInfo.getFlags();
		// Null when no CertificateInfo is in the cause chain; createDetailsBox then shows
		// "Unknown" as the host and skips the specific checks.
		CertificateInfo info = AppFlags.findCause(reason, CertificateInfo.class);

	
		/* Populate the base content pane */
		contentPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		contentPanel.add(createDetailsBox(info), BorderLayout.CENTER);
		contentPanel.add(createButtonPanel(), BorderLayout.SOUTH);
		
		/* Populate the dialog */
		setTitle(new ActionTag("Untrusted_Connection").getText());
		setContentPane(contentPanel);
		// Packing after the content is set gives the final size, which setLocationRelativeTo then
		// uses to centre the dialog.
		pack();
		
		/* Set dialog options */
		setLocationRelativeTo(getParent());
		setResizable(false);
		setModal(true);
		if (flags != null) {
			AppFlags.setTestMode(!AppFlags.isStrictMode());
		}
	}
	
	@Override
	public void setVisible(boolean value) 
	{
		// Every call, including setVisible(false), starts a fresh one-shot timer and registers
		// another WindowCloseListener holding it.
		startAutoCloseTimer(AUTO_CLOSE_MS);
		super.setVisible(value);
	}
	
	private JPanel createButtonPanel() 
	{
		JPanel buttonPanel = new JPanel(new FlowLayout());
		JButton acceptButton = new JButton(new ActionTag("I_understand_the_risks_continue_login").getText());
		JButton cancelButton = new JButton(ServerTags.CANCEL.getText());
		buttonPanel.add(acceptButton);
		buttonPanel.add(cancelButton);
		
		// Both actions receive this dialog, so they can act on the subclass's acceptance hook or
		// close the window.
		cancelButton.addActionListener(new RejectAction(this));
		acceptButton.addActionListener(new AcceptAction(this));
		acceptButton.setToolTipText(new ActionTag("Security_exception_will_be_remembered_while_open").getText());
		return buttonPanel;
	}
	
	private Box createDetailsBox(CertificateInfo certInfo) 
	{
		String[] flags = CertificateInfo.getFlags();
		MessagePanel box = new MessagePanel();
		// The host falls back to "Unknown" when there is no certificate info and no flags.
		box.addMessage(3, String.format(new ActionTag("This_Connection_is_Untrusted").getText(),
			flags == null && certInfo == null ? "Unknown" : certInfo.getHost()));
		
		box.build();
		// With flags present, only the headline is shown and the method returns early, without the
		// problem list or the view link.
		if (flags != null) {
			box.setSpacing(10);
			return box;
		}
		box.setSpacing(3);
		
		if (certInfo != null) {
			// The checks are independent, so several lines can build up; for example, an expired
			// certificate on the wrong host adds two lines.
			if (certInfo instanceof UntrustedIssuerCertificate) 
				box.addMessage(new ActionTag("The_certificate_issuer_is_missing_or_invalid").getText());
			
			SslCertificateValidity validity = SslCertificateValidity.evaluateValidity(certInfo.getCertificate());
			// Only not-yet-valid and expired certificates add a line; any other validity adds
			// nothing here.
			switch (validity) {
				case NOT_YET_VALID:
					box.addMessage(new ActionTag("The_certificate_is_not_yet_valid").getText());
					break;
					
				case EXPIRED:
					box.addMessage(new ActionTag("The_certificate_has_expired").getText());
					break;
			}
			
			if (!HostnameVerifier.verify((Certificate) certInfo.getCertificate(), certInfo.getHost()))
				box.addMessage(new ActionTag("Hostname_does_not_match").getText());
		}
		
		// Fallback line for when getLineCount reports that none of the checks added a message.
		if (box.getLineCount() == 0)
			box.addMessage(new ActionTag("General_problem_verifying_certificate").getText());
		
		box.setSpacing(10);
		
		if (certInfo != null) {
			JComponent link = HtmlPaneFactory.getInstance().createLinkPane(
				new ActionTag("View_Certificate").getText(), new ViewCertificateAction(this, certInfo));
			link.setAlignmentX(Component.LEFT_ALIGNMENT);
			// Capping the maximum size at the preferred size keeps the link from stretching across
			// the box.
			link.setMaximumSize(link.getPreferredSize());
			
			box.add(link);
		}
		
		/* Set the border for the main box */
		box.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
			
		return box;
	}
	
	private Timer startAutoCloseTimer(int autoCloseMs) 
	{
		// Non-repeating, so the timer fires AutoCloseAction once after the delay. The window
		// listener receives the timer.
		Timer closeTimer = new Timer(autoCloseMs, new AutoCloseAction(this));
		addWindowListener(new WindowCloseListener(this, closeTimer));
		closeTimer.setRepeats(false);
		closeTimer.start();
		return closeTimer;
	}
	
	private static JDialog buildCertificateDialog(Window window, CertificateInfo info) 
	{
		JPanel buttonPanel = new JPanel(new FlowLayout());
		JButton closeButton = new JButton(ServerTags.CLOSE.getText());
		buttonPanel.add(closeButton);
		
		JPanel contentPanel = new JPanel(new BorderLayout());
		// A null info passes a null certificate, so the panel shows its "unable to parse" row
		// under the first title.
		contentPanel.add(new JScrollPane(new CertificateDetailsPanel(info == null ? null : info.getCertificate())), BorderLayout.CENTER);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		
		closeButton.addActionListener(new CloseDialogAction());
		
		JDialog dialog = new JDialog(window, CertificateViewerFrame.buildTitle(info == null ? null : info.getHost()));
		dialog.setContentPane(contentPanel);
		dialog.pack();
		// Minimum size equals the packed size, so the dialog cannot shrink below its content.
		dialog.setMinimumSize(dialog.getPreferredSize());
		dialog.setLocationRelativeTo(window);
		dialog.setModal(true);
		
		return dialog;
	}
	
	private static boolean disposeEnclosingWindow(Object source) 
	{
		String[] flags = CertificateInfo.getFlags();
		if (flags != null) {
			// With flags present, nothing is disposed; the method only reports whether the source
			// is a Component.
			return source instanceof Component;
		}
		if (source instanceof Component) {
			Component parent = (Component) source;
			while (parent != null) {
				if (parent instanceof Window) {
					((Window) parent).dispose();
					return true;
				}
				// Walks up the parent chain from the event source and disposes of the first Window
				// found, such as the dialog that owns the clicked button.
				parent = parent.getParent();
			}
		}
		return false;
	}

	// -------------------------------------------------------------------------------------------------
	// The methods below give the other classes of this package access to the private helpers above.
	// -------------------------------------------------------------------------------------------------
	static boolean disposeWindowOf(Object source) 
	{ 
		// Package access to the private helper for action classes such as the close and cancel
		// handlers.
		return disposeEnclosingWindow(source); 
	}
	
	static JDialog showCertificateDialog(Window window, CertificateInfo info) 
	{ 
		return buildCertificateDialog(window, info); 
	}
}
