/*
 * Java runtime version; construction and all behaviour come from BuildVersion.
 */
package obtator.jutils;

/** A Java runtime version; see {@link BuildVersion}. */
public class JavaVersion extends BuildVersion
{
	public JavaVersion(int major, int minor, int micro, int build)
	{
		super(major, minor, micro, build);
	}

	public JavaVersion(String version)
	{
		super(version);
	}
}
