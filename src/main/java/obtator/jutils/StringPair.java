package obtator.jutils;

/** POJO containing two {@link String}s */
public class StringPair
{
	// * -- string pair --
	/** either key or value */
	public String key, value;
	
	// * -- string pair accessor --
	
	/** @return first element in the pair */
	public String getKey() { return key; }
	
	/** @return second element in the pair */
	public String getValue() { return value; }

	// * -- constructors --

	/** Constructor
		   @param key Key
		   @param value Value
		 */
	public StringPair(String key, String value)
	{
		// Both fields are public and may be reassigned at any time. Either may be null.
		this.key = key;
		this.value = value;
	}
	
	/** Constructor, will be set to null, null.
	 * IMPORTANT: PLEASE DO NOT ASSUME KEY/VALUE WILL BE IMMUTABLE!
	*/
	public StringPair()
    {
	}
}
