/*
 * Holds one timestamp, starting at creation. exchangeTime stores a new value and returns the old
 * one, from which callers compute the interval.
 */
package obtator.jclient;

class TimeMarker {
    private long lastTime;

    private TimeMarker() {
        this.lastTime = System.currentTimeMillis();
    }

    long exchangeTime(long j) {
        long j2 = this.lastTime;
        this.lastTime = j;
        return j2;
    }

    TimeMarker(DelayStateThreadLocal owner) {
        this();
    }
}
