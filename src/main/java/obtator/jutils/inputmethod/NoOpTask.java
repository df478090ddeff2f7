/*
 * Runnable whose run does nothing, used as a completion callback.
 */
package obtator.jutils.inputmethod;

class NoOpTask implements Runnable {

    final YearResetTask task;

    NoOpTask(YearResetTask task) {
        this.task = task;
    }

    @Override
    public void run() {
    }

}
