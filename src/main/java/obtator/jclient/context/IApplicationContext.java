/*
 * Holds two nested enums: Mode, with a static check that defers to AppFlags, and UserScope, whose
 * restriction test is an identity comparison against PUBLIC.
 */
package obtator.jclient.context;

import obtator.jutils.AppFlags;

/**
 * Outer type of the application mode and user scope enums.
 */
public interface IApplicationContext {

   public enum Mode {
      TWS,
      IBIS;

      /**
       * This is static and ignores the constant; it reads the global AppFlags switch on each call.
       */
      public static boolean isIServerMode() {
         return AppFlags.isIServerMode();
      }
   }

   public enum UserScope {

      QA,
      INTERNAL,
      PUBLIC;

      /**
       * Only PUBLIC counts as restricted; QA and INTERNAL do not.
       */
      public boolean isRestrictedUserScope() {
         boolean userScope = this == UserScope.PUBLIC;
         return userScope;
      }
   }
}
