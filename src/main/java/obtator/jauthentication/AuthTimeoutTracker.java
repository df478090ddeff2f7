package obtator.jauthentication;

import obtator.jutils.Reporter;

/**
 *	A class which manages timing for interactive authentication.  When no response is received after
 *	a certain length of time, the connection is dropped.
 */
public class AuthTimeoutTracker implements Responder
{
    /**
     * Handler (optionally notified when a timeout occurs)
     */
    private TimeoutListener listener;

    /**
     * The connection handler associated with this monitor
     */
    private final AuthSessionHandler connection;

    /**
     * The thread which monitors the passage of time
     */
    private AuthTimeoutMonitor monitorThread;

    /**
     * Timeout (in milliseconds)
     */
    private long timeoutMillis;

    /**
     * Time at which timing started (in milliseconds)
     */
    private long startTime;

    /**
     * Idle time during which servicing has been paused (in milliseconds)
     */
    private long idleTime;

    /**
     * The start of the last idle period (in milliseconds)
     */
    private long pauseStartTime;

    /**
     * Divisor that turns the remaining milliseconds into whole seconds for the connection state in
     * resume.
     */
    private static final int MILLIS_PER_SECOND = 1000;

    /**
     * Construct a timeout monitor associated with a given connection
     * @param connection the connection to be monitored
     */
    public AuthTimeoutTracker(AuthSessionHandler connection)
    {
        this.connection = connection;
    }

    /**
     * Set the listener that will be notified when a timeout occurs
     * @param listener a reference to the listener to notify, or null if none
     */
    @Override
    synchronized public void setListener(TimeoutListener listener)
    {
        this.listener = listener;
    }

    /**
     * Set the maximum amount of time allowed to elapse without service before
     * connection is considered unresponsive.
     * @param timeoutMillis the timeout delay in milliseconds
     */
    @Override
    synchronized public void setTimeout(long timeoutMillis)
    {
        this.timeoutMillis = timeoutMillis;
        Reporter.logInfo("AuthTimeoutMonitor: timeout=" + timeoutMillis);
    }

    /**
     * Get the amount of time remaining until a timeout occurs
     * @return the remaining timeout delay in milliseconds
     */
    @Override
    public long getRemainingTime()
    {
        // Goes negative once the timeout has passed.
        long result = timeoutMillis - getElapsedTime();
        return result;
    }

    /**
     * Start timing from now
     */
    @Override
    synchronized public void start()
    {
        // Restarts the clock and clears idle time. A monitor thread is created only when
        // timeoutMillis is positive, so setTimeout must be called before start.
        startTime = System.currentTimeMillis();
        int[] lookup = Flags.getLookup();
        idleTime = 0;
        if (lookup == null)
        {
            if (timeoutMillis > 0)
            {
                monitorThread = new AuthTimeoutMonitor(this);
                monitorThread.start();
            }

            Reporter.logInfo("AuthTimeoutMonitor: activate");
        }
    }

    /**
     * Pause the timeout detector (because the system is idle).
     */
    @Override
    public void pause()
    {
        int[] lookup = Flags.getLookup();
        synchronized (this)
        {
            // Elapsed time excludes everything from this moment until resume.
            pauseStartTime = System.currentTimeMillis();
        }

        Reporter.logInfo("AuthTimeoutMonitor: pause");
        // With no connection there is nothing to notify.
        if (lookup == null && connection == null)
        {
            return;
        }

        connection.setState(0);
    }

    /**
     * Resume timing after a pause, adding the paused period to the idle time
     */
    @Override
    public void resume()
    {
        int[] lookup = Flags.getLookup();
        synchronized (this)
        {
            // Folds the paused interval into idleTime and clears pauseStartTime, so getElapsedTime
            // stops subtracting an open pause. Resume relies on a preceding pause having set
            // pauseStartTime.
            idleTime += System.currentTimeMillis() - pauseStartTime;
            pauseStartTime = 0;
        }

        Reporter.logInfo("AuthTimeoutMonitor: resume, idleTime=" + idleTime);
        if (lookup == null && connection == null)
        {
            return;
        }

        // Remaining whole seconds: a 45,500 ms timeout with 10,000 ms elapsed gives 35.
        connection.setState((int)(timeoutMillis - getElapsedTime()) / MILLIS_PER_SECOND);
    }

    /**
     * Stop timing immediately
     */
    @Override
    synchronized public void stop()
    {
        int[] lookup = Flags.getLookup();
        if (lookup == null)
        {
            if (monitorThread != null)
            {
                monitorThread.interrupt();
            }

            // Clearing the thread reference below lets a later start create a fresh monitor
            // thread.
            startTime = 0;
            idleTime = 0;
        }

        monitorThread = null;
        Reporter.logInfo("AuthTimeoutMonitor: deactivate");
    }

    /**
     * Get the elapsed time (ignoring idle time)
     * @return the time in milliseconds
     */
    synchronized private long getElapsedTime()
    {
        int[] lookup = Flags.getLookup();
        long now = System.currentTimeMillis();
        long pauseTime;
        if (lookup == null)
        {
            // An open pause (pauseStartTime above 0) is subtracted while it runs. E.g. started at
            // 0, 2,000 ms idle, paused at 8,000, now 9,000: 9,000 - 0 - (2,000 + 1,000) = 6,000.
            pauseTime = (pauseStartTime <= 0 ? 0 : now - pauseStartTime);
        }
        else
        {
            pauseTime = pauseStartTime;
        }
        return now - startTime - (idleTime + pauseTime);
    }

    /**
     * Get the name of this node suitable for display in an error message.
     * @return this node's name
     */
    @Override
    public String getConnectionName()
    {
        int[] lookup = Flags.getLookup();
        if (lookup == null && connection == null)
        {
            return "unknown conneciton";
        }

        return connection.getUserName();
    }

    /**
     * Test whether the connection is still open
     * @return the connection's state
     */
    @Override
    public boolean isConnected()
    {
        return connection.isConnected();
    }

    /**
     * Static accessors that give other classes in the package read access to private state.
     */
    static long getElapsedTimeOf(AuthTimeoutTracker monitor)
    {
        return monitor.getElapsedTime();
    }

    static long getTimeoutOf(AuthTimeoutTracker monitor)
    {
        return monitor.timeoutMillis;
    }

    static TimeoutListener getListenerOf(AuthTimeoutTracker monitor)
    {
        return monitor.listener;
    }
}
