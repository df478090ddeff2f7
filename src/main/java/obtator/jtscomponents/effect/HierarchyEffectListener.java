/*
 * Passes hierarchy changes of a watched component to its OverlayComponent, skipping them while the
 * overlay is suspended unless FloatingFocusManager hooks are set.
 */
package obtator.jtscomponents.effect;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

public class HierarchyEffectListener
    implements HierarchyListener {

    final OverlayComponent target;

    protected HierarchyEffectListener(OverlayComponent target) {
        this.target = target;
    }

    public void hierarchyChanged(HierarchyEvent e) {
        var hooks = FloatingFocusManager.getHooks();
        if (hooks != null || !OverlayComponent.isSuspended(target)) {
            target.onHierarchyChanged(e);
        }
    }
}
