/*
 * Forwards ancestor move and resize events to an OverlayComponent, dropping them while that
 * overlay is suspended unless FloatingFocusManager hooks are set.
 */
package obtator.jtscomponents.effect;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

public class AncestorBoundsListener
    implements HierarchyBoundsListener {

    final OverlayComponent target;

    protected AncestorBoundsListener(OverlayComponent target) {
        this.target = target;
    }

    public void ancestorMoved(HierarchyEvent e) {
        var hooks = FloatingFocusManager.getHooks();
        // Set hooks bypass the suspension check, so the event then always reaches the overlay.
        if (hooks != null || !OverlayComponent.isSuspended(target)) {
            target.onAncestorMoved(e);
        }
    }

    public void ancestorResized(HierarchyEvent e) {
        var hooks = FloatingFocusManager.getHooks();
        if (hooks != null || !OverlayComponent.isSuspended(target)) {
            target.onAncestorResized(e);
        }
    }
}
