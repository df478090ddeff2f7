/*
 * Window listener that links the dialog window's closing and focus to its JOptionPane.
 */
package obtator.jutils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/** Closing the window answers the pane with no value; the first focus selects its initial value. */
class DialogWindowListener extends WindowAdapter
{
	private final JOptionPane pane;
	/**
	 * Set after the first focus gain so the initial value is selected once, not on every return of
	 * focus.
	 */
	private boolean gotFocus;

	DialogWindowListener(JOptionPane pane)
	{
		this.pane = pane;
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		// Closing through the window frame leaves the pane with a null answer rather than any of
		// its options.
		pane.setValue(null);
	}

	@Override
	public void windowGainedFocus(WindowEvent e)
	{
		// windowGainedFocus is only delivered when this listener is also added as a window focus
		// listener.
		if (!gotFocus)
		{
			pane.selectInitialValue();
			gotFocus = true;
		}
	}
}
