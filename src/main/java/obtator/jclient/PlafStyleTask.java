/*
 * Runnable that reapplies styling to the whole frame. The user-field UI is set after that refresh,
 * so the LauncherTextFieldUI is the one left in place.
 */
package obtator.jclient;

import obtator.jtscomponents.plaf.LauncherTextFieldUI;
import obtator.jtscomponents.plaf.SwingStyler;

class PlafStyleTask implements Runnable {
	final LoginFrame frame;

	PlafStyleTask(LoginFrame theParent) {
		this.frame = theParent;
	}

	@Override
	public void run() {
		SwingStyler.refreshUi(this.frame);
		this.frame.getLoginFields().getUserField().setUI(new LauncherTextFieldUI());
	}
}
