/*
 * Holds one named INI section as a hashtable from a lower-cased key to an IniEntry that keeps the
 * key as given plus its value. Because of this, lookups through getEntry, getValue, hasEntry and
 * removeEntry ignore case, while writeTo and getKeys give back the original spelling. setEntry is
 * the only method here that creates entries. renameEntry is built from getValue, removeEntry and
 * setEntry. writeTo emits the header, one key=value line per entry and a blank line, in Hashtable
 * enumeration order, which is not insertion order.
 */
package obtator.jutils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//====================================================================
public class IniSection extends Hashtable<String,IniEntry>
{//based on hashtable

	/**
	 * Used after the header, after every entry line and for the trailing blank line, on every
	 * platform.
	 */
	public static final String	NEWLINE		= "\r\n";

	private String				sectionName;

	//--------------------------------------------------------
	public IniSection(String name)
	{
		sectionName = name;
	}

	//--------------------------------------------------------
	public void writeTo( FileOutputStream output ) throws IOException
	{//[section_name] key=value ...

		String header = "[" + sectionName + "]" + NEWLINE;
		output.write( header.getBytes() );

		Enumeration<IniEntry> list = elements();
		while( list.hasMoreElements() )
		{
			IniEntry entry = list.nextElement();

			String line = entry.key + "=" + entry.value + NEWLINE;
			try
			{
				output.write( line.getBytes() );
			}
			catch( IOException ex )
			{//give up
				throw ex;
			}
		}
		output.write( NEWLINE.getBytes() );
	}

	//--------------------------------------------------------
	public IniEntry getEntry( String key )
	{
		// Lower-cased to match how setEntry stores keys; a null key throws NullPointerException
		// here.
		return super.get( key.toLowerCase() );
	}

	//--------------------------------------------------------
	public String getValue( String key )
	{
		IniEntry entry = getEntry( key );
		// setEntry never stores a null value, so null here means the key is absent.
		if( entry == null )
			return null;

		return entry.value;
	}

	//--------------------------------------------------------
	public Object removeEntry( String key )
	{
		return super.remove( key.toLowerCase() );
	}

	//--------------------------------------------------------
	public boolean hasEntry( String key )
	{
		return super.containsKey( key.toLowerCase() );
	}

	//--------------------------------------------------------
	public void setEntry( String key, String value )
	{
		// A null value means delete: setting "Port" to null removes any existing "port" entry.
		if( value == null )
		{
			removeEntry( key );
			return;
		}

		if( key == null )
		{//entries without a key get a random one
			String uniqueKey = String.valueOf( Math.random() );
			key = uniqueKey;
		}

		IniEntry entry = new IniEntry( key, value );
		// The storage key is lower-cased but the entry keeps the original case, so setting "Port"
		// after "PORT" replaces it and is written out as "Port".
		super.put( key.toLowerCase(), entry );
	}

	//--------------------------------------------------------
	public void renameEntry( String oldkey, String newkey )
	{
		// A missing old key leaves the section unchanged; otherwise the value moves under the new
		// key's spelling.
		String value = getValue( oldkey );
		if( value == null )
			return;
		removeEntry( oldkey );
		setEntry( newkey, value );
	}

	//--------------------------------------------------------
	public Vector<String> getValues()
	{
		// getValues, getKeys and getEntries build new vectors, so editing them leaves the section
		// alone, though getEntries shares the IniEntry objects.
		Vector<String> list = new Vector<String>();

		Enumeration<IniEntry> enumm = elements();
		while( enumm.hasMoreElements() )
		{
			IniEntry entry = enumm.nextElement();
			list.add( entry.value );
		}
		return list;
	}

	//--------------------------------------------------------
	public Vector<String> getKeys()
	{
		Vector<String> list = new Vector<String>();

		Enumeration<IniEntry> enumm = elements();
		while( enumm.hasMoreElements() )
		{
			IniEntry entry = enumm.nextElement();
			list.add( entry.key );
		}
		return list;
	}

	//--------------------------------------------------------
	public Vector<IniEntry> getEntries()
	{
		Vector<IniEntry> list = new Vector<IniEntry>();

		Enumeration<IniEntry> enumm = elements();
		while( enumm.hasMoreElements() )
		{
			IniEntry entry = enumm.nextElement();
			list.add( entry );
		}
		return list;
	}

} //end class
