/*
 * String helpers inherited from AppFlags plus concatenation delegated to TextUtils.
 */
package obtator.jutils;

/** String helpers; see {@link AppFlags} and {@link TextUtils}. */
public final class StringUtils extends AppFlags
{
	private StringUtils()
	{
	}

	public static String concat(String... parts)
	{
		return TextUtils.concatenate(parts);
	}
}
