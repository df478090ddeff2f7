/*
 * Repaints the owner's window whenever a button reports an "icon" property change.
 */
package obtator.trader.common;

import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class WindowIconListener implements PropertyChangeListener {
	final WindowButtons owner;

	WindowIconListener(WindowButtons owner) {
		this.owner = owner;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Compared by reference, so only the interned "icon" string, such as a constant literal,
		// matches.
		if ("icon" == evt.getPropertyName()) {
			Window window = this.owner.getWindow();
			// The null-window check applies only when UiHelper.getLockMask() returns 0.
			if(UiHelper.getLockMask() == 0)
			if (window == null)
				return;
			window.repaint();
		}
	}
}
