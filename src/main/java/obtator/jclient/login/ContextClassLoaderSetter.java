/*
 * Gives the running thread the system class loader as its context loader when it has none, or
 * always when LoginRequest has no shared state; it warns only in the first case.
 */
package obtator.jclient.login;

final class ContextClassLoaderSetter implements Runnable {
  @Override
  public void run() {
    Thread current = Thread.currentThread();
    final ClassLoader contextClassLoader = current.getContextClassLoader();
    if (LoginRequest.getSharedState() == null || contextClassLoader == null) {
      if (LoginRequest.getSharedState() != null) {
        LoginLauncher.getLogger().warn("Setting the context class loader for the AWT thread (it is null)");
      }
      current.setContextClassLoader(ClassLoader.getSystemClassLoader());
    }
  }
}
