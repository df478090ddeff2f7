/*
 * Forwards only ancestor-resize events to the owning HtmlPaneFactory, so a pane's width is
 * recomputed when an enclosing container changes size; the other bounds callbacks keep the
 * adapter's empty defaults.
 */
package obtator.jtscomponents.html;

import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;

/**
 * Listener forwarding hierarchy bounds events to HtmlPaneFactory.
 */
class HierarchyResizeAdapter extends HierarchyBoundsAdapter {
    final HtmlPaneFactory owner;

    HierarchyResizeAdapter(HtmlPaneFactory owner) {
        this.owner = owner;
    }

    @Override
    public void ancestorResized(HierarchyEvent e) {
        HtmlPaneFactory.dispatchHierarchyEvent(owner, e);
    }
}
