/*
 * Global AWT listener that tracks whether the mouse is over a HoverPanel host. For mouse entered,
 * exited and moved events, it converts the event point into host coordinates. It then sets the
 * host's hover flag through HoverPanel to match whether the host contains that point. Finally it
 * queues a RepaintTask so the host repaints later on the event queue.
 */
package obtator.jtscomponents;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import obtator.jutils.AppFlags;

class HoverListener implements AWTEventListener {
	@Override
    public void eventDispatched(final AWTEvent E)
	{
		final String sClassName = ScreenGuard.getGuardKey();
		if ( sClassName == null && !( E instanceof MouseEvent ) )
			return;

		final MouseEvent ME = ( MouseEvent )E;
		final Component C = ( Component )E.getSource();
		final JComponent top = host;
		final Point xpt = SwingUtilities.convertPoint( C, ME.getPoint(), top );
		boolean in = false;

		// All three events use the same containment test, so an exited event whose point still
		// lies within the host keeps the hover flag on; other event types return before any
		// repaint is queued.
		if ( sClassName == null )
		switch ( E.getID() )
		{
		case MouseEvent.MOUSE_ENTERED:
			in = top.contains( xpt );
			break;
		case MouseEvent.MOUSE_EXITED:
			in = top.contains( xpt );
			break;
		case MouseEvent.MOUSE_MOVED:
			in = top.contains( xpt );
			break;
		default:
			return;
		}

		// --- mouse enters or leaves our hoverable

		if ( sClassName == null )
		if ( in )
		{
			// The flag is written only when it changes.
			if ( ! HoverPanel.isHover(host) )
				HoverPanel.setHover(host, true);
		}
		else
		{
			if ( HoverPanel.isHover(host) )
				HoverPanel.setHover(host, false);// now this control is no longer in hover state
		}

		// EXPLICITLY ASK FOR THE REPAINT OF THIS GUY
		AppFlags.invokeLater( new RepaintTask(this) );
	}

	HoverListener(HoverPanel host) {
		super();
		this.host = host;
	}

	final HoverPanel host;
}
