/*
 * Event-thread step of reportStatus. It carries the competing logon's user and date plus the
 * handler's flags, and opens the competition dialog over the owner window with a
 * ConcurrentSessionListener that answers for it.
 */
package obtator.jconnection;

import java.awt.Window;
import java.util.Date;

import obtator.jauthentication.Responder;
import obtator.jauthentication.SessionListener;

class SelectionRunnable implements Runnable {

    final boolean forceSelection;
    final boolean readWriteAllowed;
    final SessionListener authResponse;
    final Responder logonListener;
    final String logonUser;
    final Date logonDate;
    final LoginSessionHandler owner;

    SelectionRunnable(LoginSessionHandler owner, boolean forceSelection, boolean readWriteAllowed, SessionListener authResponse, Responder logonListener, String logonUser, Date logonDate) {
        this.owner = owner;
        this.forceSelection = forceSelection;
	this.readWriteAllowed = readWriteAllowed;
	this.authResponse = authResponse;
	this.logonListener = logonListener;
	this.logonUser = logonUser;
	this.logonDate = logonDate;
    }

    @Override
    public void run() {
	boolean flagSet = AppFlags.getFlag() != null;
	// In flag mode, forced selection is dropped once state is 3; for example, forceSelection true
	// with state 3 gives false. Outside flag mode the value passes through unchanged.
	boolean formValue = flagSet ? (forceSelection && (owner.peekState() != 3)) : forceSelection;
	Window owner_window = owner.getOwnerWindow();
	owner.showDialog(logonUser, logonDate, owner_window, new ConcurrentSessionListener(this, formValue, owner_window));
    }
}
