/*
 * Gives each thread its own TimeMarker, created on that thread's first get and starting at the
 * current time.
 */
package obtator.jclient;

class DelayStateThreadLocal extends ThreadLocal<TimeMarker> {
    final LoginDelayReporter this$0;

    DelayStateThreadLocal(LoginDelayReporter this$0) {
        this.this$0 = this$0;
    }

    @Override
    protected TimeMarker initialValue() {
        return new TimeMarker(null);
    }
}
