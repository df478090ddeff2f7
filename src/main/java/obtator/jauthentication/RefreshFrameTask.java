/*
 * Runnable that closes the given dialog through closeDialog when run.
 */
package obtator.jauthentication;

class RefreshFrameTask implements Runnable {

    final AuthDialogBase frame;

    RefreshFrameTask(AuthDialogBase frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        frame.closeDialog();
    }
}
