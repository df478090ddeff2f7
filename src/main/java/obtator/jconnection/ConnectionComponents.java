/*
 * Supplies the application listener and the connection context together.
 */
package obtator.jconnection;

public abstract interface ConnectionComponents
{
  public abstract ApplicationLauncher getConnectionListener();

  public abstract ConnectionSettings2 getContext();
}
