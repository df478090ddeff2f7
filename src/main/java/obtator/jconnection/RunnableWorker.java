/*
 * Runs the owner's onComplete task on a SwingWorker background thread instead of the event thread,
 * and returns no result.
 */
package obtator.jconnection;

import javax.swing.SwingWorker;

class RunnableWorker extends SwingWorker<Void, Void> {
    final RetryActionListener owner;

    RunnableWorker(RetryActionListener owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground() throws Exception {
        owner.onComplete.run();
        return null;
    }
}
