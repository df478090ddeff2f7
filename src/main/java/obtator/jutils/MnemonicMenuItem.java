/*
 * Builds menu items whose label and mnemonic come from I18n resources keyed by a base name. These
 * constructors add the given ActionRegistry as click listener and register the command string with
 * it; the Action-based constructors take their text from the Action instead. Any displayed
 * mnemonic index is moved by findMnemonicIndex to an occurrence of the same letter, in either
 * case, that starts a word. When the Action is a TraderAction, its visibility is copied onto the
 * item.
 */
package obtator.jutils;

import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JMenuItem;

import obtator.ji18n.I18n;
import obtator.trader.action.TraderAction;

//--------------------------------------------------------------------
public class MnemonicMenuItem extends JMenuItem implements Named
{

	private static final String	ELLIPSIS	= "...";

	/**
	 * Command string registered with the ActionRegistry; only the ActionRegistry constructors set
	 * it, so items built from an Action return null.
	 */
	private String				commandName;

	@Override
	public String getCommandName()
	{
		return commandName;
	}

	public MnemonicMenuItem( ActionRegistry actionListener, String name, String character )
	{
		this( actionListener, name, false, character );
	}

	//----------------------------------------------------------
	public MnemonicMenuItem( ActionRegistry actionListener,
			String name, boolean ellipsis, String character )
	{
		// The last argument, not the resource name, becomes the command string.
		commandName = character;

		if( AppFlags.isComponentNamingEnabled() )
			setName( name );

		setText( lookupText( name ) + ( ellipsis ? ELLIPSIS : "" ) );

		// The mnemonic is the first character of the "<name>_Mne" resource; without that key the
		// item gets none.
		String mnemKey = name + "_Mne";
		if( I18n.hasKey( mnemKey ) )
			setMnemonic( I18n.getString( mnemKey ).charAt( 0 ) );

		addActionListener( actionListener );
		actionListener.registerCommand( character );
	}
	
	public MnemonicMenuItem(ActionRegistry actionListener, String name, String character, int mne )
	{
		// Uses name as the literal label rather than a resource key and skips component naming.
		super( name, mne );
		commandName = character;
		addActionListener( actionListener);
		actionListener.registerCommand(character);
	}

	//----------------------------------------------------------
	@Override
	public void finalize() throws Throwable
	{
		setAction( null );
		super.finalize();
	}

	//----------------------------------------------------------
	public MnemonicMenuItem( Action a, boolean ellipsis )
	{
		super( a );
		setText( getText() + ( ellipsis ? ELLIPSIS : "" ) );
	}

	//----------------------------------------------------------
	public MnemonicMenuItem( Action a )
	{
		this( a, false );
	}

	//----------------------------------------------------------
	private static String lookupText( String name )
	{//prefers the "_Txt" resource when present

		String textKey = name + "_Txt";
		if( I18n.hasKey( textKey ) )
			return I18n.getString( name + "_Txt" );

		return I18n.getString( name );
	}

	//----------------------------------------------------------
	@Override
	public void setDisplayedMnemonicIndex( int index ) throws IllegalArgumentException
	{
		// Every index set here, including any Swing derives when the mnemonic or text changes, is
		// moved to a word start first.
		super.setDisplayedMnemonicIndex( findMnemonicIndex( getText(), index ) );
	}

	//----------------------------------------------------------
	/** returns index corrected to start of word
	 */
	public static int findMnemonicIndex( String text, int index )
	{
		// Empty text or an index outside the text is returned unchanged.
		if( !AppFlags.isNotEmpty( text ) )
			return index;
		if( index < 0 )
			return index;
		if( index >= text.length() )
			return index;
		int i = findWordStartIndex( text, text.charAt( index ) );
		if( i == -1 )
			return index;
		return i;
	}

	//----------------------------------------------------------
	private static int findWordStartIndex( String text, char ch )
	{
		// Example: "Open Page" with index 1 ('p'): pos1 is 1 and text[0] is 'O', but the next
		// match, 'P' at 5, follows a space, so 5 is returned; with no later match after a space,
		// pos1 is kept.
		int pos1 = indexOfAnyCase( text, ch );

		// A match at 0 already starts a word, and returning here keeps charAt(pos2 - 1) below from
		// reading index -1.
		if( pos1 == 0 )
			return pos1;

		int pos2 = pos1;
		while( pos2 != -1 )
		{
			// an occurrence right after a space starts a word
			if( text.charAt( pos2 - 1 ) == ' ' )
				return pos2;
			if( pos2 + 1 >= text.length() )
				return pos1;

			pos2 = indexOfAnyCaseFrom( text, ch, pos2 + 1 );
		}
		return pos1;
	}

	//--------------------------------------------------------
	private final static int indexOfAnyCase( String str, char ch )
	{
		return indexOfAnyCaseFrom( str, ch, 0 );
	}

	//--------------------------------------------------------
	private final static int indexOfAnyCaseFrom( String str, char ch, int start )
	{
		int upper = str.indexOf( Character.toUpperCase( ch ), start );
		int lower = str.indexOf( Character.toLowerCase( ch ), start );
		// Smallest index among the upper- and lower-case forms, or -1 when neither occurs.
		return ( upper == -1 ) ? ( ( lower == -1 ) ? -1 : lower ) : ( ( lower == -1 ) ? upper : Math.min( upper, lower ) );
	}

	//------------------------ TraderAction support ----------------

	@Override
	protected void configurePropertiesFromAction( Action a )
	{
		super.configurePropertiesFromAction( a );
		if( a instanceof TraderAction )
		{
			TraderAction tr = (TraderAction)a;
			// Item visibility follows the TraderAction each time an action is configured.
			setVisible( tr.isVisible() );
		}
	}

	@Override
	protected final PropertyChangeListener createActionPropertyChangeListener( Action a )
	{
		return super.createActionPropertyChangeListener( a );
	}
}
