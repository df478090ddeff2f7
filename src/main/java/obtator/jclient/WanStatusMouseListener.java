/*
 * Mouse listener on one WanLoginStatus; any click, whatever the button or click count, calls the
 * static resetFailure for that status.
 */
package obtator.jclient;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the failed WAN status turns WAN off.
 */
class WanStatusMouseListener extends MouseAdapter {
	final WanLoginStatus status;

	WanStatusMouseListener(WanLoginStatus theStatus) {
		this.status = theStatus;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		WanLoginStatus.resetFailure(this.status);
	}
}
