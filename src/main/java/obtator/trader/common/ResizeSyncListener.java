/*
 * Component listener that, on each resize of the component it is added to, hands the source and
 * the target to UiHelper.matchSizes.
 */
package obtator.trader.common;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;

final class ResizeSyncListener extends ComponentAdapter
{
    final JComponent source;
    final JComponent target;

    ResizeSyncListener(JComponent source, JComponent target)
    {
        this.source = source;
        this.target = target;
    }

    @Override
    public void componentResized(ComponentEvent e)
    {
        UiHelper.matchSizes(source, new Component[]{target});
    }
}
