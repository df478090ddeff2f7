/*
 * Answers the competing-session dialog for one SelectionRunnable. It reports which dialog variant
 * to show, and turns each user choice into a call on the LoginSessionHandler reached through
 * owner.owner.
 */
package obtator.jconnection;

import java.awt.Window;

import obtator.jutils.Reporter;

class ConcurrentSessionListener implements LoginCompetitionListener {

    final boolean readWriteFlag;
    final Window window;
    final SelectionRunnable owner;

    ConcurrentSessionListener(SelectionRunnable owner, boolean readWriteFlag, Window window) {
	this.owner = owner;
	this.readWriteFlag = readWriteFlag;
	this.window = window;
    }

    @Override
    public CompetitionType getCompetitionType() {
	boolean flagSet = AppFlags.getFlag() != null;
	ConnectionSettings2 ctx = owner.owner.getOrCreateControl();
	// In flag mode (AppFlags.getFlag() non-null) both flags also need isConcurrentSession(). For
	// example, readWriteFlag true with isConcurrentSession() false gives isConcurrent false.
	// Outside flag mode the stored flags pass through unchanged.
	final boolean isConcurrent = flagSet ? (readWriteFlag ? owner.owner.isConcurrentSession(): false) : readWriteFlag;
	final boolean isRWAllowed = flagSet ? (owner.readWriteAllowed ? owner.owner.isConcurrentSession(): false) : owner.readWriteAllowed;
	// Outside flag mode ctx must be non-null; in flag mode a null control counts as not offline.
	final boolean isOfflineMode = flagSet ? (ctx == null ? false : ctx.isOffline()) : ctx.isOffline();
	return CompetitionType.typeByParams(isOfflineMode, isConcurrent, isRWAllowed);
    }

    @Override
    public void onUserContinueLogin() {
	owner.owner.handleCompetingSelection(owner.authResponse, owner.logonListener);
    }

    @Override
    public void onUserTerminateLogin() {
	Reporter.logInfo("Competing selection: terminate current session");
	owner.owner.pokeState(0);
	owner.owner.showWindow(window);
    }

    @Override
    public void onUserSwitchedToRW() {
	boolean flagSet = AppFlags.getFlag() != null;
	// In flag mode a switch is honoured only when the dialog was opened with readWriteFlag true;
	// otherwise it is logged and ignored.
	if (flagSet && !readWriteFlag) {
	    Reporter.logInfoText("Attempt to switch to RW in regular concurrent session !");
	    return;
	}
	owner.owner.staticHandleCompeting(owner.authResponse);
	if (!flagSet) {
	    Reporter.logInfoText("Attempt to switch to RW in regular concurrent session !");
	}
    }
}
