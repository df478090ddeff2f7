/*
 * Runnable that calls AuthDispatcher.start on the stored dispatcher when run.
 */
package obtator.jauthentication;

class ManagerStartTask implements Runnable {

    final AuthDispatcher manager;

    ManagerStartTask(AuthDispatcher manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        AuthDispatcher.start(manager);
    }
}
