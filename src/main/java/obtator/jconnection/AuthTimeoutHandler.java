/*
 * Timeout listener that, when fired, disconnects its ConnectionManager's session with reason
 * NO_AUTH_RESPONSE.
 */
package obtator.jconnection;

import obtator.jauthentication.TimeoutListener;

// Disconnects when no authentication response arrives in time.
class AuthTimeoutHandler implements TimeoutListener
{
  AuthTimeoutHandler(ConnectionManager paramConnectionManager)
  {
    this.connection = paramConnectionManager;
  }

  @Override
  public void onTimeout()
  {
    // The session id is read when the timeout fires, not when the handler is built.
    this.connection.disconnect(this.connection.getSessionId(), DisconnectReason.NO_AUTH_RESPONSE);
  }

  final ConnectionManager connection;
}
