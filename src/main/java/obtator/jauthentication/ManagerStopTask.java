/*
 * Runnable that calls AuthDispatcher.stop on the stored dispatcher when run.
 */
package obtator.jauthentication;

class ManagerStopTask implements Runnable {

    final AuthDispatcher manager;

    ManagerStopTask(AuthDispatcher manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        AuthDispatcher.stop(manager);
    }
}
