/*
 * Fuse callback that fires 500 ms after scheduleFarmCheck and clears the handler's
 * connection-settings state, logging whether a control object existed.
 */
package obtator.jconnection;

import obtator.jutils.EventCallback;
import obtator.jutils.FuseThread;
import obtator.jutils.Reporter;

class FarmDisconnectTimeout implements EventCallback {

    final LoginSessionHandler owner;

    FarmDisconnectTimeout(LoginSessionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void handle(FuseThread fuse) {
        boolean flagSet = AppFlags.getFlag() != null;
        ConnectionSettings2 control = owner.getOrCreateControl();
        Reporter.logInfo("Disconnect all farms due to competing session: control=" + (control != null));
        // In flag mode a missing control is skipped; outside flag mode control must be non-null.
        if (flagSet) {
            if (control != null) {
                control.clearState();
            }
        } else {
            control.clearState();
        }
    }
}
