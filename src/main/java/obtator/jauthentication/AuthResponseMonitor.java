/*
 * A background thread that wakes once a second and calls the AuthDispatcher's onNoResponseTimeout
 * when no response has been recorded within the configured timeout. Other threads report progress
 * through setLastResponseTime, and a value of 0 keeps the check switched off. The loop ends when
 * the thread is interrupted or when sleepFor returns false.
 */
package obtator.jauthentication;

import obtator.jutils.NamedThread;
import obtator.jutils.Reporter;

public class AuthResponseMonitor extends NamedThread
{
    private static final int MILLIS_PER_SECOND = 1000;
    private static final int TIMEOUT_UNIT_MS = 1000;
    private final AuthDispatcher listener;
    private final int timeoutMillis;
    /**
     * Volatile because it is written by the threads that receive responses and read by this
     * monitor thread.
     */
    private volatile long lastResponseTime;

    public void setLastResponseTime(long lastResponseTime)
    {
        this.lastResponseTime = lastResponseTime;
    }

    public AuthResponseMonitor(AuthDispatcher listener, int timeoutSecs, String threadName)
    {
        super(threadName);
        this.listener = listener;
        // A timeout of 30 seconds is stored as 30 * 1000 = 30000 ms.
        this.timeoutMillis = timeoutSecs * MILLIS_PER_SECOND;
    }

    @Override
    public void run()
    {
        Reporter.logInfo("Starting auth response monitor thread");
        while (!isInterrupted())
        {
            if (!sleepFor(MILLIS_PER_SECOND))
            {
                break;
            }
            // No reset happens after the callback, so it fires again every second until
            // setLastResponseTime records a newer time.
            if (lastResponseTime > 0 && System.currentTimeMillis() - lastResponseTime > timeoutMillis)
            {
                listener.onNoResponseTimeout();
            }
        }
        Reporter.logInfo("Terminating auth response monitor thread");
    }
}
