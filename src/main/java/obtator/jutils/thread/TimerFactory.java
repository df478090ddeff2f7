/*
 * Single creation point for timers: createTimer always returns a new OptimizedTimer.
 */
package obtator.jutils.thread;

import java.awt.event.ActionListener;

/**
 * Creates {@link ScheduledTimer} instances.
 */
public class TimerFactory {

    public static final boolean useOptimized = true;

    public static ScheduledTimer createTimer(int delay, ActionListener listener) {
        return new OptimizedTimer(delay, listener);
    }
}
