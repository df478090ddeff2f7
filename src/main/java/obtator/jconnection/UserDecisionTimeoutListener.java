/*
 * Runs when the 30-second decision fuse fires. It disconnects the request id stored in targetState
 * and, if that id is still the current session's, cancels the shown competition dialog on the
 * event thread.
 */
package obtator.jconnection;

import obtator.jutils.EventCallback;
import obtator.jutils.FuseThread;
import obtator.jutils.Reporter;

class UserDecisionTimeoutListener implements EventCallback {
    
    final int targetState;
    final LoginSessionHandler owner;

    UserDecisionTimeoutListener(LoginSessionHandler owner, int targetState) {
        this.owner = owner;
        this.targetState = targetState;
    }
    
    @Override
    public void handle(FuseThread fuse) {
	boolean flagSet = AppFlags.getFlag() != null;
	// In flag mode, any state other than 1 means the wait already ended, so nothing is
	// disconnected; outside flag mode the disconnect always happens.
	if (flagSet && !owner.isTimeoutPending()) {
	    Reporter.logInfo("Disconnect on competition is canceled");
	    return;
	}
	owner.staticDisconnect(targetState);
	// The dialog of this request (not of a later attempt) closes as its Cancel does.
	if (owner.peekSession() != null && owner.peekSession().getSessionId() == targetState) {
	    javax.swing.SwingUtilities.invokeLater(CompetitionDialog::cancelShown);
	}
	if (!flagSet) {
	    Reporter.logInfo("Disconnect on competition is canceled");
	}
    }
}
