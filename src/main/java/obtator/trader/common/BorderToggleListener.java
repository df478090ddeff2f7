/*
 * Mouse listener that swaps a component between a highlight border and a base border, and forwards
 * left clicks to an ActionListener as an ActionEvent with command "mousePressed". The pressed flag
 * is set on enter and left press, and cleared on exit, left release and left click; updateBorder
 * uses it to choose the border. Click handling runs only when UiHelper.getLockMask() is 0, while
 * press and release run only when getLockState() is nonzero. A nonzero lock mask makes
 * updateBorder keep the base border.
 */
package obtator.trader.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

final class BorderToggleListener extends MouseAdapter
{
    /**
     * Chooses the highlight border in updateBorder. Nothing is drawn from it until the first mouse
     * event.
     */
    private boolean pressed = true;
    final ActionListener listener;
    final Border highlightBorder;
    final Border baseBorder;
    final JComponent component;

    BorderToggleListener(ActionListener listener, Border highlightBorder, Border baseBorder, JComponent component)
    {
        this.listener = listener;
        this.highlightBorder = highlightBorder;
        this.baseBorder = baseBorder;
        this.component = component;
    }
    
    public void mouseClicked(MouseEvent e)
    {
        if (UiHelper.getLockMask() == 0)
        {
            if (SwingUtilities.isLeftMouseButton(e))
            {
                // The listener receives the original event source and id 0.
                listener.actionPerformed(new ActionEvent(e.getSource(), 0, 
                        "mousePressed"));
                // Clearing the flag after a click drops the highlight until the next enter or
                // press.
                pressed = false;
            }
            updateBorder();
        }
    }

    public void mousePressed(MouseEvent e)
    {
        if (UiHelper.getLockState() != 0)
        {
            if (SwingUtilities.isLeftMouseButton(e))
            {
                pressed = true;
            }
            updateBorder();
        }
    }

    public void mouseReleased(MouseEvent e)
    {
        if (UiHelper.getLockState() != 0)
        {
            if (SwingUtilities.isLeftMouseButton(e))
            {
                pressed = false;
            }
            updateBorder();
        }
    }

    public void mouseEntered(MouseEvent e)
    {
        // Not gated by the lock state, but updateBorder still falls back to the base border under
        // a nonzero lock mask.
        pressed = true;
        updateBorder();
    }

    public void mouseExited(MouseEvent e)
    {
        pressed = false;
        updateBorder();
    }
    
    private void updateBorder()
    {
        Border border = UiHelper.getLockMask() == 0 
                            ? (pressed ? highlightBorder 
                                            : baseBorder) 
                            : baseBorder;
        component.setBorder(border);
        // The component must already have a parent, otherwise getParent() returns null here.
        component.getParent().repaint();
    }
}
