package obtator.jtscomponents;

import java.util.HashSet;

/** 
 * Case insensitive character set based on uppercased hashset as default hashset only merely incorporates 
 * exact lettering. 
 */
class CaseInsensitiveCharSet extends HashSet
{
	/**
	 * Both addChar and containsChar uppercase, so 'a' and 'A' are one member, but plain add stores
	 * elements unchanged.
	 */
	static Character toUpperChar(Character c)
	{
		return new Character(Character.toUpperCase(c.charValue()));
	}

	public void addChar( final Character C)
	{
		super.add(toUpperChar(C));
	}

	public boolean containsChar(Character c)
	{
		return super.contains(toUpperChar(c));
	}
}
