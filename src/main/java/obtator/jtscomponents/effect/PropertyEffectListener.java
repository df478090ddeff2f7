/*
 * Passes property changes of a watched component to its OverlayComponent, skipping them while the
 * overlay is suspended unless FloatingFocusManager hooks are set.
 */
package obtator.jtscomponents.effect;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class PropertyEffectListener
    implements PropertyChangeListener {

    final OverlayComponent target;

    protected PropertyEffectListener(OverlayComponent target) {
        this.target = target;
    }

    public void propertyChange(PropertyChangeEvent e) {
        var hooks = FloatingFocusManager.getHooks();
        if (hooks != null || !OverlayComponent.isSuspended(target)) {
            target.onPropertyChanged(e);
        }
    }
}
