/*
 * Runs on the event thread after a connect. It closes every window first, then RunnableWrapper
 * shows the login retry dialog with the stored action and responder.
 */
package obtator.jconnection;

import obtator.jauthentication.Responder;
import obtator.jauthentication.WindowHelper;

class AuthRunnable implements Runnable {

    final Runnable action;
    final Responder logonListener;
    final LoginSessionHandler owner;

    AuthRunnable(LoginSessionHandler owner, Runnable action, Responder logonListener) {
	this.owner = owner;
	this.action = action;
	this.logonListener = logonListener;
    }

    @Override
    public void run() {
	WindowHelper.closeAllWindowsThen(new RunnableWrapper(this));
    }
}
