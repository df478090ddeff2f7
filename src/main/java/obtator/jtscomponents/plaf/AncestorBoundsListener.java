/*
 * Forwards every ancestor move or resize to SmartLineBorder.onHierarchyChanged, so a change in
 * position or size drops the cached neighbour and insets results.
 */
package obtator.jtscomponents.plaf;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

/**
 * Invalidates caches on ancestor resize/move events.
 */
final class AncestorBoundsListener implements HierarchyBoundsListener {
    public void ancestorResized(HierarchyEvent e) { SmartLineBorder.onHierarchyChanged(e.getComponent()); }
    public void ancestorMoved(HierarchyEvent e) { SmartLineBorder.onHierarchyChanged(e.getComponent()); }
}
