/*
 * Attaches the owner-window listener to the owner's on-top property while the target dialog is
 * visible, and detaches it while hidden. With getMarker() null, only HIERARCHY_CHANGED events are
 * handled, and the target's current visibility, not the event's change flags, picks the branch.
 */
package obtator.jtscomponents;

import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeListener;

import obtator.trader.common.WindowButtons;

final class WindowHierarchyListener implements HierarchyListener {

	final WindowButtons target;

	final Window window;

	final PropertyChangeListener listener;

	WindowHierarchyListener(WindowButtons target, Window window,
			PropertyChangeListener listener) {
		super();
		this.target = target;
		this.window = window;
		this.listener = listener;
	}

	@Override
	public void hierarchyChanged(HierarchyEvent evt) {
		String marker = OptionDialog.getMarker();
		int id = evt.getID();
		Window current;

		if (marker == null) {
			switch (id) {
			case HierarchyEvent.HIERARCHY_CHANGED:
				current = target.getWindow();
				id = current.isVisible() ? 1 : 0;
				break;
			default:
				return;
			}
		}

		// While visible, follow the owner's on-top changes; otherwise stop listening.
		if (id != 0) {
			// Removing before adding keeps at most one registration, since each visible hierarchy
			// event would otherwise add the listener again.
			window.removePropertyChangeListener(
					OnTopWindow.ONTOP_PROPERTY, listener);
			window.addPropertyChangeListener(
					OnTopWindow.ONTOP_PROPERTY, listener);
			if (marker == null) {
				return;
			}
		}
		current = window;
		current.removePropertyChangeListener(
				OnTopWindow.ONTOP_PROPERTY, listener);
	}

}
