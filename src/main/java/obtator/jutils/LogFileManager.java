/*
 * Gives log code access to the shared FileAccessorManager instance.
 */
package obtator.jutils;

/** The shared append streams of the log files; see {@link FileAccessorManager}. */
public final class LogFileManager
{
	private LogFileManager()
	{
	}

	public static FileAccessorManager getInstance()
	{
		return FileAccessorManager.getInstance();
	}
}
