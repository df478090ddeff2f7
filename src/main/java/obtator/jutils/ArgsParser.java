/*
 * Turns the launcher's argument array into Properties by handing it, with a prefix for unnamed
 * arguments, to TextUtils.toProperties.
 */
package obtator.jutils;

import java.util.Properties;

/** Reads the launcher's command line. */
public final class ArgsParser
{
	private ArgsParser()
	{
	}

	/**
	 * key=value arguments become properties; the others are numbered prefix1, prefix2, ...
	 * (see {@link TextUtils#toProperties}).
	 */
	public static Properties parse(String[] args, String prefix)
	{
		return TextUtils.toProperties(args, prefix);
	}
}
