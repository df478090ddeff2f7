/*
 * Auto-update exception that checkForUpdate may throw when installed launchers are running;
 * AutoUpdateRetryer.runUpdateCheck passes it on to its caller without catching it.
 */
package obtator.autoupdate;

public class InstalledLaunchersRunningException extends AutoUpdateException
{
    public InstalledLaunchersRunningException()
    {
        super();
    }

    public InstalledLaunchersRunningException(final String message)
    {
        super(message);
    }

    public InstalledLaunchersRunningException(final Throwable cause)
    {
        super(cause);
    }

    public InstalledLaunchersRunningException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
