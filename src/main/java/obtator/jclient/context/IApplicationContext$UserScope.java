package obtator.jclient.context;

public enum IApplicationContext$UserScope {
   
   QA,
   INTERNAL,
   PUBLIC;

   /**
    * Only PUBLIC counts as restricted; QA and INTERNAL do not.
    */
   public boolean isRestrictedUserScope() {
      boolean userScope = this == IApplicationContext$UserScope.PUBLIC;
      return userScope;
   }
}
