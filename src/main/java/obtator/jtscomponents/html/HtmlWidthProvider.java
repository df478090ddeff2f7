package obtator.jtscomponents.html;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Provides the available width for HTML panes.
 */
public interface HtmlWidthProvider {
    /**
     * Its width is the available space when the pane has no JScrollPane ancestor.
     */
    Rectangle getViewBounds();

    void refreshLayout();

    /**
     * Left plus right are taken off the pane width.
     */
    Insets getInsetsFor(Component component);
}
