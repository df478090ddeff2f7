/*
 * Turns a mouse release on an HTML pane into an ActionEvent with command "#action" for the
 * listener HtmlPaneFactory supplied. Under the default mode it fires only for a point inside the
 * pane, 0 ≤ x < width and 0 ≤ y < height, anywhere in the pane rather than only on the anchor; for
 * a 100x20 pane a release at (50, 25) is ignored.
 */
package obtator.jtscomponents.html;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextPane;

/**
 * Mouse adapter invoking the provided action listener on link release.
 */
class LinkClickAdapter extends MouseAdapter {
    final JTextPane pane;
    final ActionListener listener;
    final HtmlPaneFactory owner;

    LinkClickAdapter(HtmlPaneFactory owner, JTextPane pane, ActionListener listener) {
        this.owner = owner;
        this.pane = pane;
        this.listener = listener;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // With state code 116 only x < width is tested, so releases above, below or left of the
        // pane also fire.
        int stateCode = HtmlPaneFactory.getStateCode();
        Point point = e.getPoint();
        int x = point.x;
        if (stateCode == 0) {
            if (x < 0) {
                return;
            }
            x = point.y;
        }
        int y = x;
        if (stateCode == 0) {
            if (y < 0) {
                return;
            }
            y = point.x;
        }
        int bound = pane.getWidth();
        if (stateCode == 0) {
            if (y >= bound) {
                return;
            }
            bound = pane.getHeight();
            y = point.y;
        }
        if (y < bound) {
            listener.actionPerformed(new ActionEvent(pane,
                    ActionEvent.ACTION_PERFORMED, HtmlPaneFactory.ACTION_HREF));
        }
    }
}
