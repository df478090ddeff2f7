/*
 * JPanel holding one coloured label; the text is wrapped in html tags, so Swing renders it as HTML
 * and long text can wrap.
 */
package obtator.jclient;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * A notice text in the given colour, inside the given border.
 */
class MessagePanel extends JPanel {
	MessagePanel(String text, Border border, Color color) {
		super(new BorderLayout());
		setBorder(border);
		// Because of the wrapping, markup in text is rendered, so a literal < or & in it must
		// already be escaped.
		JLabel label = new JLabel("<html>" + text + "</html>");
		label.setForeground(color);
		add(label, BorderLayout.CENTER);
	}
}
