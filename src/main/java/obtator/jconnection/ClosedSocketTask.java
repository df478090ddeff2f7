/*
 * Event callback that reports a broken socket: when handled, it gives its ConnectionManager a
 * DisconnectDetails carrying the stored id, the current settings, DISCONNECT_ON_BROKEN_SOCKET and
 * "recv: EOF".
 */
package obtator.jconnection;

import obtator.jutils.EventCallback;
import obtator.jutils.FuseThread;

class ClosedSocketTask
  implements EventCallback
{
  /**
   * Fixed at construction, unlike the settings, which are read when handle runs.
   */
  final int connectionId;
  final ConnectionManager connection;

  ClosedSocketTask(ConnectionManager connection, int id)
  {
    this.connection = connection;
    this.connectionId = id;
  }

  @Override
  public void handle(FuseThread paramFuseThread)
  {
    this.connection.handleDisconnect(new DisconnectDetails(this.connectionId, this.connection.getSettings(), DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET, "recv: EOF"));
  }
}
