/*
 * Forwards each hierarchy change event to the owning HtmlPaneFactory, whose handler may resize the
 * pane; the factory creates one instance and shares it across all panes it registers.
 */
package obtator.jtscomponents.html;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

/**
 * Listener forwarding hierarchy change events to HtmlPaneFactory.
 */
class HierarchyChangeListener implements HierarchyListener {
    final HtmlPaneFactory owner;

    HierarchyChangeListener(HtmlPaneFactory owner) {
        this.owner = owner;
    }

    @Override
    public void hierarchyChanged(HierarchyEvent e) {
        HtmlPaneFactory.dispatchHierarchyEvent(owner, e);
    }
}
