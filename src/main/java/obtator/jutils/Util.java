/*
 * Non-instantiable holder that exposes Reporter's static helpers under another class name.
 */
package obtator.jutils;

/** Path and logging helpers; see {@link Reporter} and {@link AppFlags}. */
public final class Util extends Reporter
{
	private Util()
	{
	}
}
