/*
 * Action listener that closes the window behind a RootPaneContainer by disposing it. When
 * UiHelper.getLockState() is nonzero, the container is first checked to be a Window, and anything
 * else is only logged as a warning through Reporter.
 */
package obtator.trader.common;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.RootPaneContainer;

import obtator.jutils.Reporter;

final class CloseWindowListener implements ActionListener
{
    final RootPaneContainer container;
    CloseWindowListener(RootPaneContainer container)
    {
        this.container = container;
    }
    public void actionPerformed(ActionEvent evt)
    {
        if (UiHelper.getLockState() != 0)
        {
            // dispose releases the native resources of the window and of its children.
            if (container instanceof Window)
            {
                ((Window)container).dispose();
            }
            else
            {
                Reporter.logWarning("unexpected class type [" + container + "]");
            }
        }
        else
        {
            ((Window)container).dispose();
            Reporter.logWarning("unexpected class type [" + container + "]");
        }
    }
}
