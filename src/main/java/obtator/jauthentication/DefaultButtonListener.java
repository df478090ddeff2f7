/*
 * Makes a button the default button of its root pane, the one activated by Enter, as soon as the
 * button is added to a visible component hierarchy.
 */
package obtator.jauthentication;

import javax.swing.JButton;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

final class DefaultButtonListener implements AncestorListener
{
    @Override
    public void ancestorAdded(AncestorEvent event)
    {
        JButton b = (JButton)event.getComponent();
        JRootPane rootPane = SwingUtilities.getRootPane(b);
        // With Flags.getLookup() null, a button that is not yet inside a root pane is skipped.
        // Removal and move events are ignored.
        if (Flags.getLookup() != null || (rootPane != null))
            rootPane.setDefaultButton(b);
    }

    @Override
    public void ancestorRemoved(AncestorEvent event)
    {
	}
    
    @Override
    public void ancestorMoved(AncestorEvent event)
    {
	}
}
