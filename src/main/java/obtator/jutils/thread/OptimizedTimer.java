/*
 * Timer whose firing runs a TimerFireTask on the AWT event thread. schedule hands the timer to the
 * singleton OptimizedTimerQueue with an absolute expiry, cancel removes it and resets its state,
 * and reschedule is cancel followed by schedule. fireAsync, guarded by the scheduled flag, queues
 * the task either as a posted RunnableInvocationEvent or through invokeLater. joinCoarseTimer
 * groups timers into a CoarseTimer list of bounded size whose expired members can be replaced.
 * Many methods change behaviour according to ThreadFlags, and static accessors give package
 * classes read access to private state.
 */
package obtator.jutils.thread;

import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;

/**
 * Lightweight timer whose task is executed on the AWT event dispatch thread.
 * <p>
 * Timers can be grouped into a coarse timer holding up to {@code maxCoarseSize} members.
 * </p>
 */

public class OptimizedTimer implements ScheduledTimer {

    /**
     * Capacity of a coarse group, counting the timer that started it.
     */
    private static final int maxCoarseSize = 10;

    private static boolean testing;

    private ActionListener listener;
    private boolean scheduled;
    private int initialDelay;
    private int delay;
    private boolean enabled = true;
    private Runnable task;
    /**
     * Volatile because setPending may be called from a thread other than the one running
     * fireAsync, which reads it.
     */
    private volatile boolean pending;
    /**
     * Set by reset; joinCoarseTimer treats expired members of a full group as free slots.
     */
    private volatile boolean expired;
    /**
     * Null until a group exists; it is filled on the CoarseTimer that joinCoarseTimer creates, not
     * on the timer that started the group.
     */
    private List<OptimizedTimer> coarseTimers;
    /** Expiration time */
    private long expiresAt;
    private boolean repeats;
    /**
     * Cleared by cancel.
     */
    private OptimizedTimer coarseParent;

    /**
     * When ThreadFlags is not active, capability follows the enabled flag. Otherwise the timer
     * must be disabled and have a DelayedRunnable listener.
     */
    public boolean isCoarseCapable() {
        if (!ThreadFlags.isActive()) {
            return enabled;
        }
        return !enabled && listener instanceof DelayedRunnable;
    }

    public int getListenerDelay() {
        // Precondition: the listener implements DelayedRunnable, otherwise the cast throws
        // ClassCastException.
        return ((DelayedRunnable)listener).getDelay();
    }

    final long getExpiresAt() {
        return expiresAt;
    }

    final OptimizedTimer getCoarseParent() {
        return coarseParent;
    }

    final void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    final void setRepeats(boolean repeats) {
        this.repeats = repeats;
    }

    final void setCoarseParent(OptimizedTimer coarseParent) {
        this.coarseParent = coarseParent;
    }

    private OptimizedTimerQueue getScheduler() {
        return OptimizedTimerQueue.getInstance();
    }

    /**
     * @param delay initial delay and delays between repeats, milliseconds
     */
    public OptimizedTimer(int delay, ActionListener listener) {
        // One value serves as both the first delay and the repeat delay until either setter
        // changes it.
        this.delay = delay;
        initialDelay = delay;
        // The task wraps this timer and is what fireAsync queues for the event thread.
        task = new TimerFireTask(this, null);
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean flag) {
        enabled = flag;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setDelay(int delay) {
        // Silently ignored while ThreadFlags is inactive; otherwise a negative value is rejected.
        if (ThreadFlags.isInactive()) return;
        if (delay < 0) throw new IllegalArgumentException("Invalid delay: " + delay);
        this.delay = delay;
    }

    @Override
    public int getDelay() {
        return delay;
    }

    @Override
    public void setInitialDelay(int initialDelay) {
        // Ignored unless ThreadFlags is active, which is a different check from the one in
        // setDelay.
        if (!ThreadFlags.isActive()) return;
        if (initialDelay < 0) throw new IllegalArgumentException("Invalid initial delay: " + initialDelay);
        this.initialDelay = initialDelay;
    }

    @Override
    public int getInitialDelay() {
        return initialDelay;
    }

    @Override
    public boolean isRepeating() {
        return repeats;
    }

    @Override
    public void removeListener(ActionListener actionListener) {
        // Only one listener is held. In this branch a null listener returns quietly, the same
        // instance is cleared, and any other instance falls through to the warning.
        if (!ThreadFlags.isInactive()) {
            final ActionListener l = listener;
            if (l == null) return;
            if (l == actionListener) {
                listener = null;
                return;
            }
        } else if (listener == actionListener) {
            listener = null;
        }
        Reporter.logWarning("Multiple listeners are not supported:" + listener + " vs remove:" + actionListener);
    }

    @Override
    public void setPending(boolean value) {
        pending = value;
    }

    @Override
    public void schedule() {
        // Expiry is absolute wall-clock time: an initial delay of 250 at time 1000 gives 1250. It
        // uses the initial delay, not the repeat delay.
        getScheduler().addTimer(this, System.currentTimeMillis() + getInitialDelay());
    }

    @Override
    public void cancel() {
        // The timer is removed from the queue first. reset then marks it expired so a coarse group
        // may reuse its slot, and finally the parent link is dropped.
        getScheduler().removeTimer(this);
        reset();
        coarseParent = null;
    }

    @Override
    public void reschedule() {
        cancel();
        schedule();
    }

    /**
     * Clears the scheduled state, marks the timer expired and drops its coarse group.
     */
    synchronized void reset() {
        // Synchronized with fireAsync, so clearing scheduled cannot interleave with its
        // check-and-set. Once cleared, the next fireAsync can queue the task again.
        scheduled = false;
        expired = true;
        coarseTimers = null;
    }

    /**
     * Posts the timer task to the AWT event queue when pending, otherwise hands it to {@link SwingUtilities#invokeLater}.
     */
    synchronized void fireAsync() {
        // Outside the inactive mode, a timer already marked scheduled returns at once, so at most
        // one queued task exists until reset. Otherwise the timer is marked scheduled and the task
        // is posted directly to the system event queue when pending, or via invokeLater when not.
        final boolean inactive = ThreadFlags.isInactive();
        boolean post;
        if (inactive) {
            post = scheduled;
        } else {
            if (scheduled){
                return;
            }
            scheduled = true;
            post = pending;
        }
        if (post) {
            final Toolkit toolkit = Toolkit.getDefaultToolkit();
            toolkit.getSystemEventQueue().postEvent(new RunnableInvocationEvent(toolkit, task));
            if (!inactive) {
                return;
            }
        }
        SwingUtilities.invokeLater(task);
    }

    /**
     * Adds a consumer to the coarse group of this timer, creating the group on first use.
     * <p>When the group is full, the consumer replaces its first expired member.</p>
     * @return the timer holding the group, or null when every member of a full group is still active
     */
    public OptimizedTimer joinCoarseTimer(OptimizedTimer consumer) {
        // Outside the inactive mode, the first join on a timer without a group creates a disabled
        // CoarseTimer with zero delay and no listener, seeded with this timer. That CoarseTimer is
        // returned, and later joins must go through it because this timer's own list stays null.
        final boolean inactive = ThreadFlags.isInactive();
        OptimizedTimer packageTimer = this;
        if (!inactive && coarseTimers == null) {
            packageTimer = new CoarseTimer(this, 0, null);
            packageTimer.setEnabled(false);
            packageTimer.coarseTimers = new ArrayList<OptimizedTimer>(maxCoarseSize);
            packageTimer.coarseTimers.add(this);
        }
        final List<OptimizedTimer> timers = packageTimer.coarseTimers;
        int start = timers.size();
        if (!inactive) {
            // A group of 3 takes the consumer as a fourth member and returns the holder.
            if (start < maxCoarseSize) {
                timers.add(consumer);
                return packageTimer;
            }
            // A full group of 10 is scanned from index 0. The first expired member is replaced;
            // with none expired the method returns null and the consumer is left out.
            start = 0;
        }

        // Items to be replaced
        for (int i = start; i < timers.size(); i++) {
            final OptimizedTimer member = timers.get(i);
            if (inactive) {
                return member;
            }
            if (member.expired) {
                timers.set(i, consumer);
                return packageTimer;
            }
        }
        return null;

    }

    @Override
    public String toString() {
        final boolean active = ThreadFlags.isActive();
        final StringBuilder builder =
            new StringBuilder("OptimizedTimer ").
            append(super.toString()).
            append(" expires:").
            append(expiresAt).
            append("/").
            append(active ? (repeats ? "R" : "nr") : "").
            append(" action:").append(listener);
        // The group size appears only when ThreadFlags is active.
        if (active) if (coarseTimers != null) builder.append(" coarseTimers:").append(coarseTimers.size());
        if (!active || coarseTimers != null) if (!coarseTimers.isEmpty()) builder.append(" first:").append(coarseTimers.get(0));
        final String result = builder.toString();
        if (active) return result;
        AppFlags.setTestMode(!AppFlags.isTestMode());
        return result;
    }

    public static final void setTesting(boolean value) {
        testing = value;
    }

    static boolean isTesting() {
        return testing;
    }

    /**
     * These package-level static accessors let other classes in the package read private state
     * without widening the fields.
     */
    static boolean isScheduled(OptimizedTimer timer) {
        return timer.scheduled;
    }

    static ActionListener getListener(OptimizedTimer timer) {
        return timer.listener;
    }

    static List<OptimizedTimer> getCoarseTimers(OptimizedTimer timer) {
        return timer.coarseTimers;
    }

    static boolean isExpired(OptimizedTimer timer) {
        return timer.expired;
    }
}
