/*
 * Delegates file existence and deletion checks to StreamUtils.
 */
package obtator.jutils;

/** File helpers of the message logs; see {@link StreamUtils}. */
public final class FileUtils
{
	private FileUtils()
	{
	}

	public static boolean exists(String path)
	{
		// A null path gives false.
		return StreamUtils.exists(path);
	}

	public static boolean delete(String path)
	{
		// Also true when the file did not exist to begin with.
		return StreamUtils.delete(path);
	}
}
