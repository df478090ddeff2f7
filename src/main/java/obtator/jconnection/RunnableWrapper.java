/*
 * Shows the login retry dialog over whichever window is active once all windows are closed, with
 * AuthRunnable's action and responder.
 */
package obtator.jconnection;

import obtator.jauthentication.WindowHelper;

class RunnableWrapper implements Runnable {

    final AuthRunnable owner;

    RunnableWrapper(AuthRunnable owner) {
	this.owner = owner;
    }

    @Override
    public void run() {
	LoginRetryDialog.show(WindowHelper.findActiveWindow(), owner.action, owner.logonListener);
    }
}
