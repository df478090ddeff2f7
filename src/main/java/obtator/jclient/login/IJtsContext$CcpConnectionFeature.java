package obtator.jclient.login;

/**
 * Features a connection may support; ConnectionConfig keeps them in a set.
 */
public enum IJtsContext$CcpConnectionFeature {
   
   SIGNPPR;

}
