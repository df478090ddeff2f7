/*
 * Returns the factory's context, or null when FixLogonHandlerHolder isn't loaded.
 */
package obtator.jconnection;

public class ConnectionRegistry
{
  public static ConnectionSettings2 getContext()
  {
    return FixLogonHandlerHolder.isLoaded() ? FixLogonHandlerHolder.getFactory().getContext() : null;
  }
}
