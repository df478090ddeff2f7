/*
 * Works out how long to wait before each reconnection attempt, using a backoff built from a table
 * of base steps plus a random spread. computeAttemptDelayDetailed is the entry point. It asks
 * scheduleNextAttemptDelay for a raw delay and scales it by calcDelayFactor, based on how far the
 * current socket is from the primary endpoint. It then stores the scheduled attempt time and
 * widens the backoff through increaseTimeout each time the primary endpoint comes round.
 * markConnected, markDisconnected and resetAttempts update the same timestamps and backoff fields.
 * None of the methods are synchronized, so the shared state needs one thread or outside locking.
 */
package obtator.jconnection;

import java.util.List;
import java.util.Random;

public class ConnectionAttemptTracker {
    private static final String LOG_PREFIX = "CONN CALC: ";
    /**
     * Upper bound on every delay from pickRandomDelay and scheduleNextAttemptDelay; the largest
     * random draw, 2000 + 60000 + 19999, stays just under it.
     */
    public static final int MAX_DELAY_MS = 82000;
    /**
     * The stored socket timeout starts at 10 s, but getSocketTimeoutMs never reports less than 20
     * s; each scheduled retry raises the stored value by 10 s, kept within 20 to 30 s.
     */
    private static final int MAX_SOCKET_TIMEOUT_MS = 30 * 1000;
    private static final int DEFAULT_SOCKET_TIMEOUT_MS = 10 * 1000;
    private static final int MIN_SOCKET_TIMEOUT_MS = 20 * 1000;
    private static final int RANGE_STEP_MS = 10 * 1000;
    static final int BASE_DELAY_MS = 2000;
    private final Random random;
    /**
     * Extra base delay for each backoff level; baseIndex selects the entry, and increaseTimeout
     * advances it no further than the last entry, 60000.
     */
    private final int[] baseSteps;
    private int baseIndex;
    /**
     * Exclusive upper bound of the random spread added to the base; it starts at 5000 and grows by
     * 5000 per timeout up to 20000.
     */
    private int range;
    private final int initialRange;
    private final int maxRange;
    private final int rangeIncrement;
    private final obtator.jutils.ServerClock calendar = new obtator.jutils.ServerClock();
    /**
     * Time of the last connection or, after computeAttemptDelayDetailed, the time the next attempt
     * is scheduled for; 0 means no attempt since the last reset.
     */
    private long lastConnectionTime;
    private long lastDisconnectTime;
    private int socketTimeoutMs = DEFAULT_SOCKET_TIMEOUT_MS;
    /**
     * Becomes true once an attempt's socket offset is lower than the previous one, meaning the
     * socket list has wrapped round, and stays true until resetAttempts.
     */
    private boolean lastAttemptFailed;

    /**
     * Set by the first hot-backup-only call, which returns 0 at once; later hot-backup-only calls
     * compute a real delay.
     */
    private boolean retryPending;
    /**
     * -1 so that the first attempt, at any offset of 0 or more, can never count as a wrap.
     */
    private int lastAttemptSocket = -1;

    long getLastConnectionTime() {
        return lastConnectionTime;
    }

    long getLastDisconnectTime() {
        return lastDisconnectTime;
    }

    int getSocketTimeoutMs() {
        return Math.max(socketTimeoutMs, MIN_SOCKET_TIMEOUT_MS);
    }

    public ConnectionAttemptTracker() {
        // Seeded from the clock so the random spread differs from run to run.
        random = new Random(System.currentTimeMillis());
        baseSteps = new int[]{0, 5000, 15000, 30000, 50000, 60000};
        initialRange = 5000;
        maxRange = 20000;
        rangeIncrement = 5000;
        range = initialRange;
    }

    void markConnected() {
        this.lastConnectionTime = now();
        calendar.setTimeInMillis(lastConnectionTime);
        log("Last connection set as now:" + calendar.formatTimeMillis());
    }

    void markDisconnected() {
        this.lastDisconnectTime = now();
        calendar.setTimeInMillis(lastDisconnectTime);
        log("Last disconnect time set as now:" + calendar.formatTimeMillis());
    }

    /**
     * Puts the backoff back at level 0 with range 5000 and clears the attempt time, so the next
     * scheduleNextAttemptDelay returns 0; lastDisconnectTime is cleared only by
     * clearDisconnectTime.
     */
    void resetAttempts() {
        this.lastConnectionTime = 0L;
        socketTimeoutMs = DEFAULT_SOCKET_TIMEOUT_MS;
        baseIndex = 0;
        range = initialRange;
        lastAttemptFailed = false;
        retryPending = false;
        lastAttemptSocket = -1;
        log("Last connection attempt time is cleared!");
    }

    public void clearDisconnectTime() {
        lastDisconnectTime = 0L;
    }

    public int computeAttemptDelay(List<ConnectionSettings> connectionSettings,
                                   List<ConnectionSettings> sockets,
                                   int primarySocketOffset) {
        return computeAttemptDelayDetailed(connectionSettings, sockets, primarySocketOffset, false);
    }

    /**
     * connectionSettings.get(0) is taken as the primary endpoint and
     * sockets.get(primarySocketOffset) as the current attempt, so both lists must be non-empty and
     * the offset in range, or get throws.
     */
    public int computeAttemptDelayDetailed(List<ConnectionSettings> connectionSettings,
                                           List<ConnectionSettings> sockets,
                                           int primarySocketOffset,
                                           boolean hotBackupSocketsOnly) {
        String token = ConnectionSettings.getConfigKey();
        int delayMs;
        if (token == null) {
            delayMs = hotBackupSocketsOnly ? 1 : 0;
        } else if (hotBackupSocketsOnly && retryPending) {
            delayMs = scheduleNextAttemptDelay();
        } else if (hotBackupSocketsOnly) {
            retryPending = true;
            return 0;
        } else {
            delayMs = scheduleNextAttemptDelay();
        }
        if (token != null) {
            lastAttemptFailed = lastAttemptFailed || primarySocketOffset < lastAttemptSocket;
        }
        lastAttemptSocket = primarySocketOffset;

        ConnectionSettings currentAttempt = sockets.get(primarySocketOffset);
        ConnectionSettings primarySocket = connectionSettings.get(0);
        // Reaching the primary endpoint again counts as a full round, which widens the backoff at
        // the end.
        boolean isTimeout = ConnectionChecks.isSameEndpoint(currentAttempt, primarySocket);
        String delayFactor = "";
        boolean hasLastAttempt = delayMs != 0;
        if (token != null) {
            if (delayMs != 0)
            {
                // Example: sockets [P, A, B] with P primary, offset 1 and a raw delay of 6000 give
                // a factor of 1/3 and a wait of 2000.
                double delayFactorVal = calcDelayFactor(sockets, primarySocketOffset, primarySocket, lastAttemptFailed);
                delayMs = (int)((double)delayMs * delayFactorVal);
                delayFactor = (new StringBuilder()).append(" delayFactor:").append(String.valueOf(delayFactorVal)).toString();
            }
            hasLastAttempt = lastConnectionTime != 0;
        }
        String lastAttempt;
        if (hasLastAttempt)
        {
            calendar.setTimeInMillis(lastConnectionTime);
            lastAttempt = (new StringBuilder()).append("LastAttempt:").append(calendar.formatTimeMillis()).toString();
            if (token == null)
                lastAttempt = "LastAttempt:UNKNOWN";
        } else
        {
            lastAttempt = "LastAttempt:UNKNOWN";
        }

        // Stored as the time this attempt is due, so the next scheduleNextAttemptDelay measures
        // elapsed time from then, not from the moment of this call.
        lastConnectionTime = now() + (long)delayMs;
        calendar.setTimeInMillis(lastConnectionTime);
        StringBuilder msg = (new StringBuilder(currentAttempt.toString())).append(" next attempt: ").append(calendar.formatTimeMillis()).append(" delay:").append(delayMs).append("ms; ").append(lastAttempt).append(" socketTimeout:").append(socketTimeoutMs / 1000).append("sec; ").append(" base=").append(baseSteps[baseIndex]).append(" range=").append(range).append(delayFactor);
        log(msg.toString());
        // Without a config key the caller gets a flag instead of a delay: 1 when the attempt
        // targets the primary endpoint, 0 otherwise.
        if (token == null)
            return isTimeout ? 1 : 0;
        // The backoff widens only after this delay is fixed, so the larger values apply from the
        // next call.
        if (isTimeout)
            increaseTimeout();
        return delayMs;
    }

    private void increaseTimeout() {
        range = Math.min(range + rangeIncrement, maxRange);
        baseIndex = Math.min(baseIndex + 1, baseSteps.length - 1);
        log((new StringBuilder()).append("Timeout increased base=").append(baseSteps[baseIndex]).append(" range=").append(range).toString());
    }

    /**
     * Gives the raw delay before scaling: on the first call after a reset, 0 and a fresh
     * timestamp; otherwise a random backoff minus the time already elapsed since
     * lastConnectionTime, kept within 0 to 82000.
     */
    private int scheduleNextAttemptDelay() {
        String token = ConnectionSettings.getConfigKey();
        long now = now();
        if (token == null)
        {
            return Math.min(MAX_DELAY_MS, pickRandomDelay(true) - (int)lastConnectionTime);
        }
        if (lastConnectionTime == 0)
        {
            lastConnectionTime = now;
            return 0;
        } else
        {
            // 10000 becomes 20000 on the first retry, then 30000, and then it stays at 30000.
            socketTimeoutMs = Math.min(MAX_SOCKET_TIMEOUT_MS, Math.max(socketTimeoutMs + RANGE_STEP_MS, MIN_SOCKET_TIMEOUT_MS));
            int delay = pickRandomDelay(true);
            // If the stored time is still in the future, elapsed is negative and the wait exceeds
            // the draw, though it is still capped at MAX_DELAY_MS.
            int elapsed = (int)(now - lastConnectionTime);
            // Example: a draw of 5000 with 1500 ms elapsed gives 3500; if more time has elapsed
            // than was drawn, the negative result becomes 0 below.
            int delayMs = Math.min(MAX_DELAY_MS, delay - elapsed);
            if (delayMs < 0)
                delayMs = 0;
            return delayMs;
        }
    }

    /**
     * Returns 2000 plus the current base step plus a spread, capped at MAX_DELAY_MS; with
     * forNextAttempt the spread is random in [0, range), otherwise it is the full range. At level
     * 0 that is 2000 to 6999.
     */
    int pickRandomDelay(boolean forNextAttempt) {
        String token = ConnectionSettings.getConfigKey();
        int spread = range;
        // The range > 0 check keeps random.nextInt from being given a zero bound, which would
        // throw.
        if (forNextAttempt && (token == null || range > 0))
        {
            spread = random.nextInt(range);
        }
        return Math.min(BASE_DELAY_MS + baseSteps[baseIndex] + spread, MAX_DELAY_MS);
    }

    /**
     * Counts the sockets from primarySocketOffset up to the next occurrence of primarySocket,
     * wrapping to the start if needed. It adds the non-primary sockets met walking back from the
     * offset and, if lastAttemptFailed, walking back from the end. The factor is 1 over that
     * count. Example: [P, A, B] at offset 0 gives 1, or 1/3 after a wrap.
     */
    static double calcDelayFactor(List<ConnectionSettings> sockets, int primarySocketOffset, ConnectionSettings primarySocket, boolean lastAttemptFailed) {
        if (ConnectionSettings.getConfigKey() == null)
            return 1.0D;
        int offset;
        double factor;
        int successfulOffset = 0;
        boolean primarySocketFound = false;
        // The forward count includes the matching socket itself.
        for (offset = primarySocketOffset; !primarySocketFound && offset < sockets.size(); offset++)
        {
            successfulOffset++;
            if (primarySocket.equals(sockets.get(offset)))
                primarySocketFound = true;
        }

        if (!primarySocketFound)
        {
            for (offset = 0; !primarySocketFound && offset < sockets.size(); offset++)
            {
                successfulOffset++;
                if (primarySocket.equals(sockets.get(offset)))
                    primarySocketFound = true;
            }

        }

        boolean foundPrimarySocket = false;
        // The backward counts exclude the match, so a primary socket just before the offset adds
        // nothing.
        for (offset = primarySocketOffset - 1; !foundPrimarySocket && offset >= 0; offset--)
        {
            if (primarySocket.equals(sockets.get(offset)))
                foundPrimarySocket = true;
            else
                successfulOffset++;
        }

        if (!foundPrimarySocket && lastAttemptFailed)
        {
            for (offset = sockets.size() - 1; !foundPrimarySocket && offset >= 0; offset--)
            {
                if (primarySocket.equals(sockets.get(offset)))
                    foundPrimarySocket = true;
                else
                    successfulOffset++;
            }
        }

        // max(1, …) keeps the divisor at least 1 when sockets is empty.
        factor = 1.0D / (double)Math.max(1, successfulOffset);
        return factor > 0.0D ? factor : 1.0D;
    }

    private static void log(String message)
    {
        obtator.jutils.Reporter.logInfo((new StringBuilder()).append(LOG_PREFIX).append(message).toString());
    }

    private static long now()
    {
        return System.currentTimeMillis();
    }

}
