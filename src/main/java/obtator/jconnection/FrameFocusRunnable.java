/*
 * Runnable that brings its LoginRetryDialog to the front each time it runs.
 */
package obtator.jconnection;

class FrameFocusRunnable implements Runnable {
    final LoginRetryDialog dialog;

    FrameFocusRunnable(LoginRetryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.toFront();
    }
}
