/*
 * Static helpers: two thin wrappers over SwingUtilities, one to check the event dispatch thread
 * and one to post to it, plus a hashing switch that always returns true.
 */
package obtator.jclient.login;

import javax.swing.SwingUtilities;

/**
 * Thread and data-directory rules the launcher applies to user data.
 */
final class LauncherUrl {

  static boolean isDispatchThread() {
    return SwingUtilities.isEventDispatchThread();
  }

  static void invokeLater(Runnable runnable) {
    SwingUtilities.invokeLater(runnable);
  }

  /**
   * Per-user data directories are named by the hash of the user name.
   */
  static boolean hashingEnabled() {
    return true;
  }

  private LauncherUrl() {}
}
