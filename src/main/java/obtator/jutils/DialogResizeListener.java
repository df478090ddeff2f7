/*
 * Component listener that resets a JOptionPane's answer whenever the dialog showing it becomes
 * visible.
 */
package obtator.jutils;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JOptionPane;

/** Clears the pane's answer each time the dialog is shown again. */
class DialogResizeListener extends ComponentAdapter
{
	private final JOptionPane pane;

	DialogResizeListener(JOptionPane pane)
	{
		this.pane = pane;
	}

	@Override
	public void componentShown(ComponentEvent e)
	{
		// UNINITIALIZED_VALUE marks the pane as not yet answered, so a dialog shown again does not
		// report the answer from its previous showing.
		pane.setValue(JOptionPane.UNINITIALIZED_VALUE);
	}
}
