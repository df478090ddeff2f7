/*
 * Action listener bound to one login window; the isSuppressed check is what tells the window's own
 * changes from user clicks, so it must stay ahead of triggerRefresh.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A click on the store-settings box (not a change made by the window itself) refreshes the fields,
 * since the settings rows depend on it.
 */
class StoreSettingsActionListener implements ActionListener {
	final LoginWindow window;

	StoreSettingsActionListener(LoginWindow theWindow) {
		this.window = theWindow;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!LoginWindow.isSuppressed(this.window)) {
			LoginWindow.triggerRefresh(this.window);
		}
	}
}
