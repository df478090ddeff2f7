/*
 * Static shortcut to ScheduledTask.schedule; the private constructor prevents instances.
 */
package obtator.jutils.thread;

/**
 * Runs a task once on the event thread after a delay; see {@link ScheduledTask#schedule}.
 */
public final class DelayedExecutor {

    private DelayedExecutor() {
    }

    public static ScheduledTask schedule(int delay, Runnable task) {
        return ScheduledTask.schedule(delay, task);
    }
}
