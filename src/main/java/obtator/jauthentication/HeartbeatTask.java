/*
 * Runnable that, when run, asks the dispatcher's connection to exit if aborted, passing the
 * dispatcher's status code; connections that are not ConnectionManager instances are left alone.
 */
package obtator.jauthentication;

import obtator.jconnection.ConnectionBase;
import obtator.jconnection.ConnectionManager;

class HeartbeatTask implements Runnable {

    final AuthDispatcher manager;
  
    HeartbeatTask(AuthDispatcher manager) {
        this.manager = manager;
    }
  
    @Override
    public void run() {
        ConnectionBase connection = AuthDispatcher.getConnection(manager);
        if (connection instanceof ConnectionManager) {
            ((ConnectionManager) AuthDispatcher.getConnection(manager)).exitIfAborted(manager.getStatusCode());
        }
    }
}
