/*
 * Runnable that refreshes the frame's layout and styles. The LauncherTextFieldUI is installed on
 * the user field last, so it replaces any UI that the styling step set.
 */
package obtator.jclient;

import obtator.jtscomponents.plaf.LauncherTextFieldUI;

class UiStyleTask implements Runnable {
	final LoginFrame frame;

	UiStyleTask(LoginFrame theParent) {
		this.frame = theParent;
	}

	@Override
	public void run() {
		this.frame.refreshLayout();
		this.frame.updateStyles();
		this.frame.getLoginFields().getUserField().setUI(new LauncherTextFieldUI());
	}
}
