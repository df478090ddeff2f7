/*
 * Passed to LauncherUrl.fetch. When run, it posts a WindowHideRunnable through
 * Reporter.invokeLater, which disposes the handler's active window.
 */
package obtator.jconnection;

import obtator.jutils.Reporter;

class InvokeWindowRunnable implements Runnable {

    final LoginSessionHandler owner;

    InvokeWindowRunnable(LoginSessionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Reporter.invokeLater(new WindowHideRunnable(this));
    }
}
