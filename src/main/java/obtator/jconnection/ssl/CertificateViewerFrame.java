/*
 * Window that shows one certificate in a scrollable CertificateDetailsPanel. It also provides
 * static helpers, shared with the panel and the dialogs, for the title text, the current theme and
 * separator lines.
 */
package obtator.jconnection.ssl;

import java.awt.Dimension;
import java.security.cert.X509Certificate;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import obtator.jtscomponents.plaf.Pallet;
import obtator.jtscomponents.plaf.ThemeManager;
import obtator.jutils.AppFlags;
import obtator.trader.common.tag.ActionTag;

/**
 * Shows the details of the certificate. 
 */
public class CertificateViewerFrame extends JFrame 
{
	
	private final X509Certificate certificate;
	
	public X509Certificate getCertificate() 
	{
		return certificate;
	}
	
	public CertificateViewerFrame(X509Certificate certificate, String host) 
	{
		// The title is computed from the host before any content is added.
		super(buildTitle(host));
		
		getContentPane().add(new JScrollPane(new CertificateDetailsPanel(certificate)));
		
		this.certificate = certificate;
	}
	
	public static String buildTitle(String host) 
	{
		String[] flags = CertificateInfo.getFlags();
		StringBuilder builder = new StringBuilder();
		builder.append(new ActionTag("Certificate").getText());
		// With flags present, the host is appended directly with no separator. Otherwise a
		// non-empty host is appended in parentheses, giving "<Certificate tag text> (host)".
		if (flags != null)
			builder.append(host);
		else if (AppFlags.isNotEmpty(host))
			builder.append(" (").append(host).append(")");
		return builder.toString();
	}
	
	
	
	public static Pallet getTheme() 
	{
		return ThemeManager.getCurrentBasePallet();
	}
	
	public static JComponent createSeparator() 
	{
		JComponent component = new SeparatorLine();
		Pallet theme = getTheme();
		// Etched border in the theme's highlight and shadow colours. Height is fixed at 2 px,
		// while width can range from 0 to 65535.
		component.setBorder(BorderFactory.createEtchedBorder(theme.getHighlightColor(), theme.getShadowColor()));
		component.setMinimumSize(new Dimension(0, 2));
		component.setMaximumSize(new Dimension(65535, 2));
		// When not in not-test mode, a two-element array is stored through
		// CertificateInfo.setFlags.
		if (!AppFlags.isNotTestMode()) {
			CertificateInfo.setFlags(new String[2]);
		}
		return component;
	}
}
