/*
 * Thrown by checkForUpdate when an update fails; AutoUpdateRetryer catches it and shows its
 * message in a dialog offering a retry.
 */
package obtator.autoupdate;

public class UpdateFailedException extends AutoUpdateException
{
    public UpdateFailedException()
    {
        super();
    }

    public UpdateFailedException(final String message)
    {
        super(message);
    }

    public UpdateFailedException(final Throwable cause)
    {
        super(cause);
    }

    public UpdateFailedException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
