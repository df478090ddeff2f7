package obtator.jclient.login;

import java.net.InetAddress;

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

  public AuthUserInfo getUserInfo() {
    return userInfo;
  }

  public AuthUserInfo getAccount() {
    return userInfo;
  }
}
