/*
 * SnoozerTask variant that reports as its delay the delay of the snoozer's task, which must be a
 * DelayedRunnable. Its run does nothing, while the inherited actionPerformed still runs the
 * snoozer's task.
 */
package obtator.jutils.thread;

/**
 * Action adapter to handle repeating task execution.
 */
class RepeatingSnoozerTask extends SnoozerTask implements DelayedRunnable {

    final AwtSnoozer snoozer;

    private RepeatingSnoozerTask(AwtSnoozer snoozer) {
        super(snoozer, null);
        this.snoozer = snoozer;
    }

    /**
     * The marker is unused; it only selects this constructor.
     */
    RepeatingSnoozerTask(AwtSnoozer snoozer, ConstructorMarker marker) {
        this(snoozer);
    }

    @Override
    public int getDelay() {
        return ((DelayedRunnable) AwtSnoozer.getTask(snoozer)).getDelay();
    }

    @Override
    public void run() {
    }
}
