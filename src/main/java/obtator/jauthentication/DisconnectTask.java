/*
 * Runnable that disconnects the dispatcher's connection, passing the dispatcher's status code and
 * the by-design disconnect reason when run.
 */
package obtator.jauthentication;

import obtator.jconnection.DisconnectReason;

/**
 * Disconnect task.
 */
class DisconnectTask implements Runnable {

    final AuthDispatcher manager;
  
    DisconnectTask(AuthDispatcher manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        AuthDispatcher.getConnection(manager).disconnect(manager.getStatusCode(), DisconnectReason.DISCONNECT_BY_DESIGN);
    }
}
