/*
 * Static query that reads the read-only state of the global login model on every call, so it
 * reflects later changes.
 */
package obtator.jclient.login;

import obtator.jsetting.LoginModelHolder;

/**
 * Flags of the current login.
 */
public final class LoginFlags {

   /**
    * A read-only login is restricted.
    */
   public static boolean isRestricted() {
      return LoginModelHolder.getLoginModel().isReadOnly();
   }

   private LoginFlags() {}
}
