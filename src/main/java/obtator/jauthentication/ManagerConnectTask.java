/*
 * Runnable that passes the stored dispatcher and IsvToken to AuthDispatcher.connect, so the
 * connect step runs on whichever thread executes the task.
 */
package obtator.jauthentication;

import obtator.iserver.IsvToken;

class ManagerConnectTask implements Runnable {

    final IsvToken connection;
    final AuthDispatcher manager;

    ManagerConnectTask(AuthDispatcher manager, IsvToken connection) {
        this.manager = manager;
        this.connection = connection;
    }

    @Override
    public void run() {
        AuthDispatcher.connect(manager, connection);
    }
}
