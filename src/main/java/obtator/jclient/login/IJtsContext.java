package obtator.jclient.login;

/**
 * Outer interface whose only member is the connection feature enum.
 */
public interface IJtsContext {

   /**
    * Features a connection may support; ConnectionConfig keeps them in a set.
    */
   enum CcpConnectionFeature {

      SIGNPPR;

   }
}
