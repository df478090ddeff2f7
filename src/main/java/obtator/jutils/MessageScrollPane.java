/*
 * Scroll pane for MessagePanel's rows. It draws no border, and its preferred size is 20 wider and
 * at most 300 high, so long message lists scroll.
 */
package obtator.jutils;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.border.Border;

class MessageScrollPane extends JScrollPane
{
    final MessagePanel panel;

    MessageScrollPane (MessagePanel messagePanel, int vertical, int horizontal)
    {
        super (vertical, horizontal);

        this.panel = messagePanel;
    }

    @Override
    public Dimension getPreferredSize ()
    {
        Dimension pref = super.getPreferredSize ();
        // For example, a preferred size of 400 by 450 becomes 420 by 300, and 400 by 120 becomes
        // 420 by 120.
        Dimension newDim = new Dimension (pref.width + 20, pref.height);

        if (newDim.height > 300)
            newDim = new Dimension (newDim.width, 300);

        return newDim;
    }

    @Override
    public Border getBorder ()
    {
        return null;
    }
}
