/*
 * Key and value pair of an INI section, stored by StringPair.
 */
package obtator.jutils;

/** One key=value line of an {@link IniSection} */
public class IniEntry extends StringPair
{
	public IniEntry(String key, String value)
	{
		super(key, value);
	}
}
