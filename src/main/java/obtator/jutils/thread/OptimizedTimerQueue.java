/*
 * Keeps the pending timers and runs one daemon thread that sleeps until the earliest expiry, fires
 * every due timer and sleeps again. addTimer and removeTimer share the queue's monitor with that
 * loop, and its wait releases the monitor so they can get in.
 */
package obtator.jutils.thread;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import obtator.jutils.NamedThread;

/**
 * Holds the scheduled {@link OptimizedTimer}s and fires each one when it expires, from one
 * daemon thread.
 */
final class OptimizedTimerQueue implements Runnable {

    /**
     * Created when the class initializes, and creating it starts the thread.
     */
    private static final OptimizedTimerQueue instance = new OptimizedTimerQueue();

    private final Set<OptimizedTimer> timers = new HashSet<OptimizedTimer>();

    private OptimizedTimerQueue() {
        NamedThread thread = new NamedThread(this, "TimerQueue");
        // As a daemon the thread does not keep the JVM running.
        thread.setDaemon(true);
        thread.start();
    }

    static OptimizedTimerQueue getInstance() {
        return instance;
    }

    /**
     * @param expiresAt absolute time in milliseconds
     */
    synchronized void addTimer(OptimizedTimer timer, long expiresAt) {
        timer.setExpiresAt(expiresAt);
        timers.add(timer);
        // Wakes the loop so it works out its wait again with the new expiry.
        notifyAll();
    }

    synchronized void removeTimer(OptimizedTimer timer) {
        timers.remove(timer);
    }

    @Override
    public synchronized void run() {
        while (true) {
            long now = System.currentTimeMillis();
            long next = Long.MAX_VALUE;
            for (Iterator<OptimizedTimer> it = timers.iterator(); it.hasNext();) {
                OptimizedTimer timer = it.next();
                if (timer.getExpiresAt() <= now) {
                    // Dropped through the iterator, the only way to remove it mid-loop; it returns
                    // only through another addTimer.
                    it.remove();
                    timer.fireAsync();
                } else {
                    next = Math.min(next, timer.getExpiresAt());
                }
            }
            try {
                // Example: now 1000 and timers due at 1200 and 1500 give wait(200); with no
                // pending timer wait(0) blocks until addTimer notifies.
                wait(next == Long.MAX_VALUE ? 0 : next - now);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
