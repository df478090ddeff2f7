/*
 * Wraps a timer built by TimerFactory and forwards state, delay, scheduling and cancel calls to
 * it. removeListener and setPending instead go to the AwtSnoozer's client timer. The delay given
 * at construction is kept so that reschedule can restore it after later setDelay calls.
 */
package obtator.jutils.thread;

import java.awt.event.ActionListener;

/**
 * Delegating {@link ScheduledTimer} that restores its original delay when rescheduled while enabled.
 * Listener removal and pending status are forwarded to the snoozer's client timer.
 */
class ForwardingTimer implements ScheduledTimer {

    private final ScheduledTimer delegate;
    /**
     * Holds the construction delay; setDelay changes only the delegate, so this value stays the
     * original.
     */
    private final int delay;
    final AwtSnoozer snoozer;

    public ForwardingTimer(AwtSnoozer snoozer, int delay, ActionListener listener) {
        this.snoozer = snoozer;
        delegate = TimerFactory.createTimer(delay, listener);
        this.delay = delay;
    }

    @Override
    public boolean isEnabled() {
        return delegate.isEnabled();
    }

    @Override
    public int getDelay() {
        return delegate.getDelay();
    }

    @Override
    public int getInitialDelay() {
        return delegate.getInitialDelay();
    }

    @Override
    public boolean isRepeating() {
        return delegate.isRepeating();
    }

    @Override
    public void setEnabled(boolean flag) {
        delegate.setEnabled(flag);
    }

    @Override
    public void setInitialDelay(int initialDelay) {
        delegate.setInitialDelay(initialDelay);
    }

    @Override
    public void setDelay(int delay) {
        delegate.setDelay(delay);
    }

    @Override
    public void removeListener(ActionListener listener) {
        // Goes to the client timer, so the listener given to the constructor stays on the
        // delegate.
        AwtSnoozer.getClientTimer(snoozer).removeListener(listener);
    }

    @Override
    public void setPending(boolean value) {
        AwtSnoozer.getClientTimer(snoozer).setPending(value);
    }

    @Override
    public void schedule() {
        delegate.schedule();
    }

    @Override
    public void reschedule() {
        // When ThreadFlags is not inactive and the timer is enabled, the delegate's delay is first
        // reset to the construction value and then the delegate is rescheduled. For example, built
        // with 500 and later set to 2000, an enabled timer is rescheduled with delay 500.
        ScheduledTimer target = this;
        if (!ThreadFlags.isInactive()) {
            if (isEnabled()) {
                setDelay(delay);
            }
            target = delegate;
        }
        target.reschedule();
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }
}
