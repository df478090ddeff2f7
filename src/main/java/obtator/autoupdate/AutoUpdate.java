/*
 * A process-wide flag in a volatile field, so other threads see a change without locking.
 */
package obtator.autoupdate;

/**
 * Whether an update check is in progress (set by AutoUpdateRetryer.runUpdateCheck).
 */
public class AutoUpdate
{
    private static volatile boolean running;

    public static boolean isRunning()
    {
        return running;
    }

    static void setRunning(final boolean running)
    {
        AutoUpdate.running = running;
    }
}
