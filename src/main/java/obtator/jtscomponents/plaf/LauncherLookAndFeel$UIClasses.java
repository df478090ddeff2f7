package obtator.jtscomponents.plaf;

import jutils.ArString;

/**
 * Flat string list holding UI class key/value pairs.
 */
final class LauncherLookAndFeel$UIClasses extends ArString
{
	private LauncherLookAndFeel$UIClasses()
    {}
	
	/**
	 * The key goes at an even index and its value directly after it, so pairs stay adjacent.
	 */
	public void addPair( final String key, final String val )
	{
		super.add( key );
		super.add( val );
	}
}
