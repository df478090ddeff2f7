package obtator.jutils.thread;

/**
 * Runnable that provides its own delay.
 */
public interface DelayedRunnable extends Runnable {

    /**
     * Callers read this on every use rather than caching it, so the delay may change between runs.
     */
    int getDelay();
}
