/*
 * Opens the reconnect dialog over the handler's active window, with a DemoDialogListener bound to
 * that same window.
 */
package obtator.jconnection;

import java.awt.Window;

class ShowDialogRunnable implements Runnable {
        
    final LoginSessionHandler owner;

    ShowDialogRunnable (LoginSessionHandler owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        final Window window = owner.getActiveWindow();
        owner.showControlDialog(window, new DemoDialogListener(this, window));
    }
}
