/*
 * When the popup menu hides, destroys the Disposables held by the owning ScreenGuard; with a guard
 * key set, only the first one is destroyed. The other two popup events are ignored.
 */
package obtator.jtscomponents;

import java.util.Iterator;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import obtator.trader.common.Disposable;

class PopupDestroyListener implements PopupMenuListener {
	@Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{
	}
	@Override
    public void popupMenuCanceled(PopupMenuEvent e)
	{
	}
	@Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
	{
		final String sClassName = ScreenGuard.getGuardKey();
		Iterator it = ScreenGuard.getDisposables(owner).iterator();
		while (it.hasNext())
		{
			((Disposable) it.next()).destroy();
			if (sClassName != null)
				break;
		}
	}

	PopupDestroyListener(ScreenGuard owner) {
		super();
		this.owner = owner;
	}

	final ScreenGuard owner;

}
