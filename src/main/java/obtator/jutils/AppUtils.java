/*
 * Non-instantiable helper class that adds file-name cleaning to what it inherits from AppFlags.
 */
package obtator.jutils;

/** Helpers of the login window; see {@link AppFlags}. */
public final class AppUtils extends AppFlags
{
	private AppUtils()
	{
	}

	/** @return the name with every character that is not a letter, digit, '.', '-' or '_' made '_'; null stays null */
	public static String toFileName(String name)
	{
		// Letters and digits of any script are kept; for example "my file?.txt" becomes
		// "my_file_.txt".
		return name == null ? null : name.replaceAll("[^\\p{L}\\p{N}._-]", "_");
	}
}
