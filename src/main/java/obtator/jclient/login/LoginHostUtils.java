/*
 * Static host-name test that tells literal addresses apart from names.
 */
package obtator.jclient.login;

/**
 * Host name rules of the login.
 */
public final class LoginHostUtils {

   /**
    * An IP address names one peer only: no backup host names can be derived from it.
    */
   public static boolean isSinglePeerHost(String host) {
      return host.matches("[0-9.]+") || host.indexOf(':') >= 0;
   }

   private LoginHostUtils() {}
}
