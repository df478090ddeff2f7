/*
 * Closes the owning dialog once its option pane reports an actual selected value.
 */
package obtator.jutils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;

/** Helper class, ensure we close the dialog when the user input is accepted. */
final class DialogPropertyListener implements PropertyChangeListener
{
	final LauncherMessageDialog frame;
	final JOptionPane pane;

	DialogPropertyListener(LauncherMessageDialog frame, JOptionPane pane)
	{
		this.frame = frame;
		this.pane = pane;
	}
	
	@Override public void propertyChange(PropertyChangeEvent e)
	{
		// Acts only on VALUE_PROPERTY changes from this exact pane while the dialog is visible;
		// null and UNINITIALIZED_VALUE mean no choice has been made yet.
		if (frame.isVisible()
		&& (e.getSource() == pane)
		&& (e.getPropertyName().equals(JOptionPane.VALUE_PROPERTY))
		&& ((e.getNewValue() != null))
		&& (e.getNewValue() != JOptionPane.UNINITIALIZED_VALUE))
		{
			frame.dispose();
		}
	}
}
