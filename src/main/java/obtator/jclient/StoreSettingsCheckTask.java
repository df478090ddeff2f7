/*
 * Runnable that reads the session's three-state store-settings value, then either pushes a known
 * true or false into the window or asks the window to update the store state again.
 */
package obtator.jclient;

import obtator.jclient.login.LoginSession;

/**
 * Reads the session's store-settings preference again; while it is still unknown the store box
 * check is repeated.
 */
class StoreSettingsCheckTask implements Runnable {
	final LoginWindow window;
	final LoginSession session;

	StoreSettingsCheckTask(LoginWindow theWindow, LoginSession theSession) {
		this.window = theWindow;
		this.session = theSession;
	}

	@Override
	public void run() {
		final Boolean store;
		// The read holds the session's lock, and the result goes into a local, so the window calls
		// below run without that lock.
		synchronized (this.session) {
			store = this.session.getStoreSettings();
		}
		if (store != null) {
			LoginWindow.setStoreSettings(this.window, store);
		} else {
			LoginWindow.triggerUpdateStore(this.window);
		}
	}
}
