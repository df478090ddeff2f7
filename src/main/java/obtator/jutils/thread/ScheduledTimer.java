/*
 * Operations implemented by OptimizedTimer and ForwardingTimer: an enabled flag, initial and
 * repeat delays in milliseconds, removal of a single listener, a pending flag, and queueing
 * through schedule, reschedule and cancel.
 */
package obtator.jutils.thread;

import java.awt.event.ActionListener;

/**
 * Scheduling strategy for any timer implementation.
 */
public interface ScheduledTimer {

    boolean isEnabled();

    int getDelay();

    int getInitialDelay();

    boolean isRepeating();

    void setEnabled(boolean flag);

    void setInitialDelay(int initialDelay);

    void setDelay(int delay);

    void removeListener(ActionListener listener);

    void setPending(boolean value);

    void schedule();

    void reschedule();

    void cancel();
}
