/*
 * Callback contract through which the connection layer tells the application about connecting,
 * login results, generic and FIX messages and status updates, and asks it to stop.
 */
package obtator.jconnection;

import java.util.Map;

public abstract interface ApplicationLauncher
{
  public abstract void onConnected();

  public abstract void onLoginResult(obtator.jclient.login.LoginRequest paramLoginRequest);

  public abstract void onMessage(ConnectionEventMarker paramConnectionEventMarker);

  public abstract void onFixMessage(int paramInt, obtator.jfix.Labeled paramLabeled);

  /**
   * Unlike the other callbacks it returns a boolean and also receives the ConnectionManager
   * alongside the login request.
   */
  public abstract boolean handleLogonResponse(int paramInt, ConnectionManager paramConnectionManager, obtator.jclient.login.LoginRequest paramLoginRequest);

  public abstract void onStatusUpdate(int paramInt, Map<?, ?> paramMap);

  public abstract void stop();
}
