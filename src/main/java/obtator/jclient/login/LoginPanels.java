/*
 * Builds Swing panels that show a localized notice about the running Java version, with links to
 * follow. Each private builder formats an I18n message from the java.version property and link
 * URLs. It renders that message in an HTML link pane from HtmlPaneFactory, clears the pane
 * background and wraps the result in a plain JPanel. createVerticalPanel returns a top-to-bottom
 * BoxLayout container that starts with a 4-pixel gap.
 */
package obtator.jclient.login;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;

import obtator.ji18n.I18n;
import obtator.jtscomponents.ToolTipLabel;
import obtator.jtscomponents.html.HtmlPaneFactory;
import obtator.trader.common.ExternalLink;
import obtator.trader.common.UiHelper;
import obtator.trader.common.url.LauncherUrl;

public class LoginPanels {

	private static JPanel createLabeledPanel(String i18nTag, String textTag) {
		String javaVersion = System.getProperty("java.version");
		String javaUpdateUrl = ExternalLink.DOWNLOAD_JAVA.resolveUrl();
		// Message arguments in order are the Java version, then the download URL; the tooltip text
		// uses the same pair.
		String label = I18n.format(i18nTag, javaVersion, javaUpdateUrl);
		JLabel helpLabel = new ToolTipLabel();
		helpLabel.setToolTipText(I18n.format(textTag, javaVersion, javaUpdateUrl));
		JComponent textPane = HtmlPaneFactory.getInstance().createLinkPane(label,
				new DismissActionListener());
		// A null background makes the pane take its parent's background.
		textPane.setBackground(null);
		JPanel hp = new JPanel(new BorderLayout());
		// The 10-pixel bottom inset keeps the help label, placed at the south of this east column,
		// off the panel's lower edge.
		hp.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		hp.add(helpLabel, "South");
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(textPane, "Center");
		panel.add(hp, "East");
		JPanel result = new JPanel();
		result.add(panel);
		return result;
	}

	private static JPanel createLinkPanel(String i18nTag) {
		String javaVersion = System.getProperty("java.version");
		ExternalLink url = ExternalLink.JAVA_MAC_UPGRADE;
		String urlValue = url.resolveUrl();
		String parsedLabel = I18n.format(i18nTag, javaVersion, urlValue);
		JTextPane textPane = HtmlPaneFactory.getInstance().createLinkPane(parsedLabel,
				new NoopLinkListener());
		// Hyperlink events on the pane go to ExitLinkAction with the resolved URL and its link.
		textPane.addHyperlinkListener(new ExitLinkAction(urlValue, url));
		textPane.setBackground(null);
		JPanel result = new JPanel();
		result.add(UiHelper.wrapInBorderPanel(textPane, "Center"));
		return result;
	}

	private static JPanel createLinksPanel(String tag) {
		String javaVersion = System.getProperty("java.version");
		LauncherUrl url = LauncherUrl.JAVA_UPGRADE_HOWTO;
		String how2UpgradeText = url.getUrl();
		String bugLink = ExternalLink.JAVA_WEBSTART_BUG.resolveUrl();
		// Arguments in order are the Java version, the bug link and the how-to URL. Both hyperlink
		// listeners added below receive every link event.
		String label = I18n.format(tag, javaVersion, bugLink, how2UpgradeText);
		JTextPane textPane = HtmlPaneFactory.getInstance().createLinkPane(label,
				new NoopActionListener());
		textPane.addHyperlinkListener(new ResetLinkAction(bugLink));
		textPane.addHyperlinkListener(new UrlPaneLinkAction(how2UpgradeText, url, textPane));
		textPane.setBackground(null);
		JPanel result = new JPanel();
		result.add(UiHelper.wrapInBorderPanel(textPane, "Center"));
		return result;
	}

	public static JPanel createVerticalPanel() {
		JPanel outerPanel = new JPanel();
		// Axis 1 is BoxLayout.Y_AXIS, so panels added later stack below the strut.
		outerPanel.setLayout(new BoxLayout(outerPanel, 1));
		outerPanel.add(Box.createVerticalStrut(4));
		return outerPanel;
	}
}
