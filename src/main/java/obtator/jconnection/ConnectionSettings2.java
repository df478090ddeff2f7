/*
 * Connection context that callers query for the window, font, resource bundle, login model,
 * properties, server name, account and mode flags. It is also told to dispatch disconnect details,
 * clear its state, turn logging on or off and set status text.
 */
package obtator.jconnection;

import java.awt.Font;
import java.awt.Window;
import java.util.Map;

public abstract interface ConnectionSettings2
{
  public abstract void dispatchEvent(DisconnectDetails paramDisconnectDetails);

  public abstract void clearState();

  public abstract void setLoggingEnabled(boolean paramBoolean);

  public abstract String getServerName();

  public abstract boolean isInitialized();

  public abstract Window getWindow();

  public abstract void setStatusText(String paramString);

  public abstract obtator.jclient.login.LoginMessage getLoginModel();

  /**
   * The feature is picked by an int code rather than a typed constant.
   */
  public abstract boolean isFeatureEnabled(int paramInt);

  public abstract boolean isSecure();

  public abstract Map<String, String> getProperties();

  public abstract obtator.ji18n.BrandNames getResourceBundle();

  public abstract boolean isDemoMode();

  public abstract Font getFont();

  public abstract boolean isReadOnly();

  public abstract boolean isOffline();

  public abstract String getAccountId();
}
