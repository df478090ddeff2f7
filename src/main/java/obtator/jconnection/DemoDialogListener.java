/*
 * Handles the reconnect dialog shown after a competing-session disconnect. Reconnect restarts
 * login in the client frame, and close re-shows the window through the handler.
 */
package obtator.jconnection;

import java.awt.Window;

import obtator.jclient.ClientFrame;
import obtator.jutils.Reporter;

class DemoDialogListener implements ReconnectChoiceListener {

    final Window window;
    final ShowDialogRunnable owner;

    DemoDialogListener(ShowDialogRunnable owner, Window window) {
        this.owner = owner;
	this.window = window;
    }

    @Override
    public void onReconnect() {
	// In flag mode a window that is not a ClientFrame makes this a no-op. Outside flag mode the
	// window must be a ClientFrame or the cast fails.
	if ((AppFlags.getFlag() != null) && !(window instanceof ClientFrame)) {
	    return;
	}
	ClientFrame demoUserDialog = (ClientFrame) window;
	demoUserDialog.resetStatus();
	demoUserDialog.getConnectionPanel().reconnect();
	demoUserDialog.restartLogin();
    }

    @Override
    public void onClose() {
	Reporter.logInfo("Demo user is not allocated: terminate current session");
	owner.owner.showWindow(window);
    }
}
