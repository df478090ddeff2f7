/*
 * Retry button handler that marks the dialog inactive through the static setActive and disposes
 * it. It then resets the dialog's controller and, only after that, starts a RunnableWorker built
 * around this listener.
 */
package obtator.jconnection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RetryActionListener implements ActionListener {
    final Runnable onComplete;
    final LoginRetryDialog dialog;

    RetryActionListener(LoginRetryDialog dialog, Runnable onComplete) {
        this.dialog = dialog;
        this.onComplete = onComplete;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        LoginRetryDialog.setActive(false);

        this.dialog.dispose();

        LoginRetryDialog.getController(this.dialog).reset();

        new RunnableWorker(this).execute();
    }
}
