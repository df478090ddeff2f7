/*
 * Action handler that removes one entry from its ScreenGuard. The HoverPanel leaves the entry
 * panel and the item leaves the item list. The handler then gets the removed item, and the entries
 * are updated before the guard is revalidated and repainted.
 */
package obtator.jtscomponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemovalListener implements ActionListener
{
	@Override
    public void actionPerformed(ActionEvent e)
	{
		ScreenGuard.getEntryPanel(owner).remove(entry);
		ScreenGuard.getItems(owner).remove(item);
		ScreenGuard.getHandler(owner).handle(item);
		ScreenGuard.updateEntries(owner);
		owner.revalidate();
		owner.repaint();
	}

	RemovalListener(ScreenGuard parent, HoverPanel entry, Labeled item) {
		super();
		this.owner = parent;
		this.entry = entry;
		this.item = item;
	}

	final HoverPanel entry;
	final Labeled item;

	final ScreenGuard owner;
}
