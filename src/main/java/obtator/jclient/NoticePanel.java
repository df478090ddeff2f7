/*
 * Panel with an HTML link pane in the centre and a localized close button to the east; the pane's
 * link events go to a HyperlinkHandler and its actions to a NoOpActionListener, both built with
 * this panel.
 */
package obtator.jclient;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextPane;

import obtator.ji18n.I18n;
import obtator.jtscomponents.html.HtmlPaneFactory;

/**
 * A notice with links; its close button hides it for good.
 */
class NoticePanel extends JPanel {
	NoticePanel(String html) {
		super(new BorderLayout());
		JTextPane pane = HtmlPaneFactory.getInstance().createLinkPane(html, new NoOpActionListener(this));
		pane.addHyperlinkListener(new HyperlinkHandler(this));
		// A null background makes the pane take its parent's background, so it blends into the
		// panel.
		pane.setBackground(null);
		add(pane, BorderLayout.CENTER);
		JButton close = new HideAndRepackAction(this).createButton();
		close.setText(I18n.getString("Close"));
		add(close, BorderLayout.EAST);
	}
}
