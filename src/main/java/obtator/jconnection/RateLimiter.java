/*
 * Spaces out calls to nextDelayMs by at least minIntervalMs, returning how long each caller should
 * wait; reset reopens it so the next call waits 0.
 */
package obtator.jconnection;

import obtator.jclient.login.LoginMessage;

public class RateLimiter {

    private final int minIntervalMs;
    private long nextAllowedTime;

    public RateLimiter(LoginMessage loginMessage, int minIntervalMs) {
        this.minIntervalMs = minIntervalMs;
    }

    public synchronized void reset() {
        nextAllowedTime = 0;
    }

    public synchronized int nextDelayMs() {
        int delay = 0;

        String token = ConnectionSettings.getConfigKey();
        // A stored time of 0, or a negative one, means the limiter is open.
        int sign = nextAllowedTime < 0 ? -1 : nextAllowedTime == 0 ? 0 : 1;
        if (token == null) {
            return sign;
        }
        boolean open = sign <= 0;
        if (!open) {
            long now = System.currentTimeMillis();
            // Example with minIntervalMs 1000: the first call at 10000 returns 0, a call at 10300
            // is given slot 11000 and waits 700, and one at 10400 is given 12000 and waits 1600.
            nextAllowedTime =
                    Math.max(nextAllowedTime + minIntervalMs, now);
             delay = (int) (nextAllowedTime - now);
            return delay;
        }

        nextAllowedTime = System.currentTimeMillis();
        return 0;
    }

}
