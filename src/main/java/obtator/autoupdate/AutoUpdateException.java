/*
 * Checked exception for auto-update failures; each of its four constructors passes a message, a
 * cause, both or neither straight to Exception.
 */
package obtator.autoupdate;

import jxmlable.DontObfuscate;

public class AutoUpdateException extends Exception implements DontObfuscate
{
    public AutoUpdateException()
    {
        super();
    }

    public AutoUpdateException(final String message)
    {
        super(message);
    }

    public AutoUpdateException(final Throwable cause)
    {
        super(cause);
    }

    public AutoUpdateException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
