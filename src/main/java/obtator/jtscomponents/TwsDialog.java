/*
 * Swing dialog with an on-top flag and a WindowButtons tracker, built over a Frame or Dialog
 * owner. Every constructor chain ends in one of two main constructors. These set the title text
 * from a WindowTitle and create the tracker. When no guard key is set, they also name the dialog
 * after the bare title and call initWindowClose, which either marks a modal dialog on top or adds
 * a DialogWindowListener. Changes to the on-top flag fire a "tws_ontop" property change.
 */
package obtator.jtscomponents;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import obtator.jclient.LoginMarker;
import obtator.jutils.Reporter;

public class TwsDialog extends JDialog implements OnTopWindow, LoginMarker
{
	public TwsDialog(Frame f)
	{
		this( f, (WindowTitle)null, false );
	}

	public TwsDialog(Frame f, boolean modal)
	{
		this( f, (WindowTitle)null, modal );
	}

	public TwsDialog(Frame f, WindowTitle t)
	{
		this( f, t, false );
	}

	public TwsDialog(Frame f, String s)
	{
		this( f, s, false );
	}

	public TwsDialog(Frame f, String s, boolean modal)
	{
		this( f, new WindowTitle( s ), modal );
	}

	public TwsDialog(Frame f, WindowTitle s, boolean modal)
	{
		this(f, s, modal, null);
	}
	public TwsDialog(Frame f, WindowTitle s, boolean modal, obtator.trader.common.UrlOpener urlOpener )
	{
		// A null WindowTitle leaves the dialog untitled; otherwise the decorated text from
		// toString becomes the title, while the name set below uses the undecorated getTitle.
		super(f, s != null ? s.toString() : null, modal);
		final String sClassName = ScreenGuard.getGuardKey();
		this.tracker = new obtator.trader.common.WindowButtons(this, urlOpener);

		// This reduces to: name the dialog only when the guard key is null and s is non-null.
		if ( sClassName != null
			|| !( sClassName == null && s != null ) )
			;
		else
			setName(s.getTitle());

		if ( sClassName == null )
			initWindowClose();
	}

	public TwsDialog(Dialog d)
	{
		this(d, (WindowTitle)null, false);
	}

	public TwsDialog(Dialog d, boolean modal)
	{
		this(d, (WindowTitle)null, modal);
	}

	public TwsDialog(Dialog d, WindowTitle s, boolean modal)
	{
		this(d, s, modal, null);
	}

	public TwsDialog(Dialog d, String s, boolean modal)
	{
		this(d, s, modal, null);
	}

	public TwsDialog(Dialog d, String s, boolean modal, obtator.trader.common.UrlOpener urlOpener)
	{
		this(d, new WindowTitle( s ), modal, urlOpener);
	}

	public TwsDialog(Dialog d, WindowTitle s, boolean modal, obtator.trader.common.UrlOpener urlOpener)
	{
		super(d, s != null ? s.toString() : null, modal);
		final String sClassName = ScreenGuard.getGuardKey();
		this.tracker = new obtator.trader.common.WindowButtons(this, urlOpener);
		if ( sClassName != null
			|| !( sClassName == null && s != null ) )
			;
		else
			setName(s.getTitle());

		if ( sClassName == null )
			initWindowClose();
	}

	/**
	 * Keeps the component name equal to the title; setTitleInfo instead names the dialog after the
	 * bare title and shows the decorated text.
	 */
	@Override
	public final void setTitle(String title)
	{
		setName(title);
		super.setTitle(title);
	}
	
	public final void setTitleInfo( WindowTitle info) {
		setName(info.getTitle() );
		super.setTitle(info.toString());
	}
	

	/**
	 * A modal dialog with no guard key is marked on top and returns without a close listener;
	 * every other dialog gets a DialogWindowListener.
	 */
	private void initWindowClose()
	{
		{
			final String sClassName = ScreenGuard.getGuardKey();
			if ( sClassName != null
				|| ! isModal()
				)
				;
			else
			{
				setOnTop( true );

				return;
			}
		}

		addWindowListener( new DialogWindowListener( this ) );
	}

	@Override
	public void setVisible( final boolean b )
	{
		super.setVisible( b );
	}

	/**
	 * Without a guard key, the modality changes and the on-top flag follows only when turning
	 * modal on, so setModal(false) leaves it as it was; with a guard key, modality is untouched
	 * and only the on-top flag is set to b.
	 */
	@Override
	public void setModal( final boolean b )
	{
		final String sClassName = ScreenGuard.getGuardKey();
		if ( sClassName == null )
		{
			super.setModal( b );
			if ( !b )
				return;
		}
		setOnTop( b );
	}

	public void setOnTop( final boolean b )
	{
		final boolean bValue = this.topmost;
		{
			this.topmost = b;

			// firePropertyChange sends nothing when old and new values are equal, so listeners
			// hear only real changes of the flag.
			firePropertyChange( "tws_ontop", bValue, this.topmost );
		}
	}

	public boolean onTop()
	{
		return this.topmost;
	}

	public obtator.trader.common.WindowButtons getWindow()
	{
		return tracker;
	}

	@Override
	public void show()
	{
		// Without a guard key, a modal show is checked for the event dispatch thread and noted
		// with Reporter before super.show, which for a modal dialog blocks until it closes.
		final String sClassName = ScreenGuard.getGuardKey();
		if ( sClassName == null && isModal() )
		{
			assertEventThread();

			Reporter.noteModalShow();
		}

		super.show();
	}

	private final obtator.trader.common.WindowButtons tracker;
	private boolean topmost;

	/**
	 * Off the event dispatch thread, passes a message to Reporter.reportErrorWithTrace; on it,
	 * does nothing.
	 */
	static public void assertEventThread()
	{
		if ( !SwingUtilities.isEventDispatchThread() )
		{
			final String S = "this method should be called only from event dispatcher thread";
			Reporter.reportErrorWithTrace( S );
		}
	}

}
