/*
 * Routes uncaught exceptions to the reporter's log. install registers this class for the AWT event
 * thread and sets a default handler for other threads; both paths reach handle, which drops
 * everything while suppression is on and skips some monitor-state errors.
 */
package jutils;

import jxmlable.DontObfuscate;

import obtator.iserver.ServerRegistry;
import obtator.jutils.Reporter;

/**
 * Handles uncaught exceptions in the Swing event thread
 */
public class ExceptionHandler implements DontObfuscate {
  private static final String HANDLER_PROPERTY = "sun.awt.exception.handler";

  public static void install() {
    System.setProperty(HANDLER_PROPERTY, ExceptionHandler.class.getName());
    Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());
  }

  /**
   * Needs a public no-argument constructor because the handler property names only the class.
   */
  public ExceptionHandler() {

  }

  public void handle(Throwable t) {
    final boolean suppressed = ArString.isSuppressed();
    if (suppressed) {
      return;
    }
    // an IllegalMonitorStateException raised entirely within system classes is ignored
    if (ServerRegistry.getServerBridge().isActive() && (t instanceof IllegalMonitorStateException)) {
      StackTraceElement[] stackTrace = t.getStackTrace();
      boolean systemOnly = true;
      if (stackTrace != null) {
        for (StackTraceElement element : stackTrace) {
          if (!isSystemClass(element.getClassName())) {
            systemOnly = false;
            break;
          }
        }
      }
      if (systemOnly) {
        return;
      }
    }
    Reporter.logThrowable(t);
  }

  private static boolean isSystemClass(String className) {
    // Any name starting with java counts, javax included.
    return className.startsWith("java");
  }

}
