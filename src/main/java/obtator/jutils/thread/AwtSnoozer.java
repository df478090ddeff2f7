/*
 * Pairs a task with a ScheduledTimer that runs it. The constructor picks the listener by comparing
 * the two delays, and the static getters let package helpers reach the task and the timer.
 */
package obtator.jutils.thread;

import java.awt.event.ActionListener;

/**
 * Runs a task on the event thread after a delay, once or repeatedly.
 */
public class AwtSnoozer {

    private final Runnable task;
    private final ScheduledTimer clientTimer;

    /**
     * @param delay the delay between repeats, used after the first run
     */
    AwtSnoozer(int initialDelay, int delay, Runnable task, boolean repeats) {
        this.task = task;
        // Equal delays need no change after the first run, so SnoozerTask gets no delay; otherwise
        // SnoozerActionListener is given the repeat delay.
        ActionListener listener = initialDelay == delay ? new SnoozerTask(this, null)
                : new SnoozerActionListener(this, delay);
        clientTimer = new ForwardingTimer(this, initialDelay, listener);
        // repeats becomes the timer's enabled flag, so a one-shot task starts out disabled.
        clientTimer.setEnabled(repeats);
    }

    static Runnable getTask(AwtSnoozer snoozer) {
        return snoozer.task;
    }

    static ScheduledTimer getClientTimer(AwtSnoozer snoozer) {
        return snoozer.clientTimer;
    }
}
