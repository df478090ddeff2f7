/*
 * Stacks a component above a label whose text is wrapped in html tags, so the text wraps and any
 * markup in it is rendered.
 */
package obtator.jclient;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * A notice text below a component (such as a separator), inside the given border.
 */
public class LabeledComponent extends JPanel {
	public LabeledComponent(String text, Border border, JComponent component) {
		super(new BorderLayout());
		setBorder(border);
		add(component, BorderLayout.NORTH);
		add(new JLabel("<html>" + text + "</html>"), BorderLayout.CENTER);
	}
}
