/*
 * Thin static layer over WelcomeScreen and the log for code that holds no window reference;
 * isMainFlow always answers true and isAltFlow false.
 */
package obtator.feature.welcome;

import java.io.File;

import obtator.jsetting.LoginModelHolder;
import obtator.jutils.Reporter;

/**
 * Static access to the welcome screen state for the connection and start-up code.
 */
public class WelcomeTracker {
   private static volatile boolean networkDown;

   public static boolean isMainFlow() {
      return true;
   }

   public static boolean isAltFlow() {
      return false;
   }

   // the user's settings directory, ending with a separator
   public static String getUserDirectory() {
      String dir = LoginModelHolder.getConfigDir();
      // Example with a '/' separator: "/u/cfg" becomes "/u/cfg/", a path that already ends in the
      // separator is kept, and null gives an empty string.
      return dir == null ? "" : dir.endsWith(File.separator) ? dir : dir + File.separator;
   }

   public static WelcomeWindow getWelcomeWindow() {
      return WelcomeScreen.getCurrent();
   }

   public static void hideSplash() {
      WelcomeScreen.hide();
   }

   public static void reportStep(String step, String detail) {
      // A null detail drops the colon, as in "Welcome step login".
      Reporter.logInfo("Welcome step " + step + (detail == null ? "" : ": " + detail));
   }

   public static void reportSplash(String source, String method) {
      WelcomeScreen.trace(source, method);
   }

   public static void report(String message, boolean show) {
      Reporter.logInfo(message);
      // With show, the same text also goes to the welcome window if one is open.
      if (show) {
         WelcomeScreen.showMessage(message, "progress", "report");
      }
   }

   // logged only when the state changes
   public static void setNetworkDown(boolean down) {
      // Repeated calls with the same state log nothing.
      if (networkDown != down) {
         networkDown = down;
         Reporter.logInfo("Welcome: network " + (down ? "down" : "up"));
      }
   }

   public static void recordRemoval(int requestId) {
      Reporter.logInfo("Welcome: session " + requestId + " removed");
   }
}
