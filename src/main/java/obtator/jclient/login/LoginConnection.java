/*
 * Tracks the server address and the user a login on it belongs to; the user starts as ANONYMOUS
 * and is replaced each time setLogin is called.
 */
package obtator.jclient.login;

import java.net.InetAddress;
import java.util.List;

import obtator.jauthentication.AuthUserInfo;

/**
 * The launcher's connection to a login server address and the user it logs in.
 */
public class LoginConnection {

  private final InetAddress address;
  private AuthUserInfo userInfo = AuthUserInfo.ANONYMOUS;

  public LoginConnection(InetAddress address) {
    this.address = address;
  }

  /**
   * The login made over this connection: a login as one of the demo users of the settings (their
   * "demo" section) is that demo user's login; any other login is anonymous.
   */
  public void setLogin(LoginRequest login, List<AuthUserInfo> demoUsers) {
    // Each demo user's toString is compared with the requested name, ignoring case, and the first
    // match wins; no match, an empty list or a null user name resets to ANONYMOUS. Example: a
    // request for DEMO1 with demo user demo1 selects demo1.
    userInfo = demoUsers.stream().filter(user -> user.toString().equalsIgnoreCase(login.getUserName()))
        .findFirst().orElse(AuthUserInfo.ANONYMOUS);
  }

  public AuthUserInfo getUserInfo() {
    return userInfo;
  }

  /**
   * Returns the same user as getUserInfo.
   */
  public AuthUserInfo getAccount() {
    return userInfo;
  }
}
