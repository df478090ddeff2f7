/*
 * Adds factories and controls to AwtSnoozer. start and stop act on the client timer from
 * getClientTimer, and setDelay changes that timer's delays in place.
 */
package obtator.jutils.thread;

/**
 * A task run on the event thread after a delay: once ({@link #schedule}) or repeatedly
 * ({@link #create}, then {@link #start}) until stopped.
 */
public class ScheduledTask extends AwtSnoozer {

    ScheduledTask(int initialDelay, int delay, Runnable task, boolean repeats) {
        super(initialDelay, delay, task, repeats);
    }

    /** A repeating task, not started yet. */
    public static ScheduledTask create(int initialDelay, int delay, Runnable task) {
        return new ScheduledTask(initialDelay, delay, task, true);
    }

    /** Runs the task once after the delay. */
    public static ScheduledTask schedule(int delay, Runnable task) {
        // repeats is false here, so the timer is left disabled for its single run.
        ScheduledTask scheduled = new ScheduledTask(delay, delay, task, false);
        scheduled.start();
        return scheduled;
    }

    /** Stops the task; null is ignored. */
    public static void cancel(ScheduledTask task) {
        if (task != null) {
            task.stop();
        }
    }

    public void start() {
        getClientTimer(this).schedule();
    }

    public void stop() {
        getClientTimer(this).cancel();
    }

    /**
     * Sets the first and the repeat delay; they take effect at the next start. A zero first delay
     * runs the task now (on the event thread), so a following stop only drops the timer.
     */
    public void setDelay(int initialDelay, int delay) {
        getClientTimer(this).setInitialDelay(initialDelay);
        getClientTimer(this).setDelay(delay);
        // Only the first delay is checked. invokeLater queues the task behind events already
        // pending, so it never runs inside this call.
        if (initialDelay == 0) {
            java.awt.EventQueue.invokeLater(getTask(this));
        }
    }
}
