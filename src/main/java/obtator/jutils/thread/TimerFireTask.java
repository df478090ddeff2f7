/*
 * Performs one firing of an OptimizedTimer. It checks the timer is still scheduled, calls its
 * listener with an ACTION_PERFORMED event whose source is the timer, then resets the timer and
 * re-queues it while enabled.
 */
package obtator.jutils.thread;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs a timer's listener on the event thread, then queues the timer again while it stays enabled
 * (repeating) and was not cancelled.
 */
class TimerFireTask implements Runnable {

    private final OptimizedTimer timer;

    TimerFireTask(OptimizedTimer timer, ConstructorMarker marker) {
        this.timer = timer;
    }

    @Override
    public void run() {
        if (!OptimizedTimer.isScheduled(timer)) {
            return;
        }
        ActionListener listener = OptimizedTimer.getListener(timer);
        if (listener != null) {
            listener.actionPerformed(new ActionEvent(timer, ActionEvent.ACTION_PERFORMED, null));
        }
        // Checked again because the listener may have changed it. The next expiry counts from
        // after the listener: delay 500 with a 100 ms listener puts the runs about 600 ms apart.
        if (OptimizedTimer.isScheduled(timer)) {
            timer.reset();
            if (timer.isEnabled()) {
                OptimizedTimerQueue.getInstance().addTimer(timer, System.currentTimeMillis() + timer.getDelay());
            }
        }
    }
}
