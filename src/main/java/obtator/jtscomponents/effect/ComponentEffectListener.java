/*
 * Relays the watched component's hide, move, resize and show events to the matching
 * OverlayComponent handler so the overlay can follow its target, skipping them while the overlay
 * is suspended.
 */
package obtator.jtscomponents.effect;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

public class ComponentEffectListener
    implements ComponentListener {

    final OverlayComponent target;

    protected ComponentEffectListener(OverlayComponent target) {
        this.target = target;
    }

    public void componentHidden(ComponentEvent e) {
        var hooks = FloatingFocusManager.getHooks();
        // Same gate in every handler here: forward when FloatingFocusManager hooks are set or the
        // overlay is not suspended.
        if (hooks != null || !OverlayComponent.isSuspended(target)) {
            target.onTargetHidden(e);
        }
    }

    public void componentMoved(ComponentEvent e) {
        var hooks = FloatingFocusManager.getHooks();
        if (hooks != null || !OverlayComponent.isSuspended(target)) {
            target.repositionOnMove(e);
        }
    }

    /**
     * A resize reaches the overlay through onTargetResized, so its size can track the target's.
     */
    public void componentResized(ComponentEvent e) {
        var hooks = FloatingFocusManager.getHooks();
        if (hooks != null || !OverlayComponent.isSuspended(target)) {
            target.onTargetResized(e);
        }
    }

    public void componentShown(ComponentEvent e) {
        var hooks = FloatingFocusManager.getHooks();
        if (hooks != null || !OverlayComponent.isSuspended(target)) {
            target.onTargetShown(e);
        }
    }
}
