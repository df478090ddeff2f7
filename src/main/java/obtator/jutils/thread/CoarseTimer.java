/*
 * OptimizedTimer subclass created by joinCoarseTimer to own a group list, keeping a reference to
 * the timer that started the group.
 */
package obtator.jutils.thread;

import java.awt.event.ActionListener;

/**
 * Timer holding a group of coarse timers.
 */
class CoarseTimer extends OptimizedTimer {

    @SuppressWarnings({"UnusedDeclaration"})
    private final OptimizedTimer parent;

    CoarseTimer(OptimizedTimer parent, int durationMilli, ActionListener listener) {
        super(durationMilli, listener);
        this.parent = parent;
    }

    @Override
    public boolean isCoarseCapable() {
        return true;
    }

}
