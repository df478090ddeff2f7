/*
 * Keeps at most one welcome window in a volatile field; show creates or reuses it, showMessage
 * updates it, and hide drops and disposes it. All window calls go through invokeLaterIfNecessary,
 * so they run on the event thread in call order.
 */
package obtator.feature.welcome;

import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;

/**
 * Holds the welcome window of the current login, if one is shown.
 */
public class WelcomeScreen {
   private static volatile WelcomeWindow current;

   public static WelcomeWindow getCurrent() {
      return current;
   }

   public static void trace(String source, String step) {
      Reporter.logInfo("Welcome: " + source + " " + step);
   }

   public static void show(String displayName) {
      AppFlags.invokeLaterIfNecessary(new Runnable() {
         public void run() {
            // A second show reuses the open window and keeps its message.
            if (current == null) {
               current = new WelcomeWindow(displayName);
            }
            current.setVisible(true);
         }
      });
   }

   /**
    * Shows the message in the current window; state and action name the step for the log.
    */
   public static void showMessage(String message, String state, String action) {
      trace(state, action);
      // read on the event thread, after a show() queued just before has made the window
      AppFlags.invokeLaterIfNecessary(() -> {
         WelcomeWindow window = current;
         if (window != null) {
            window.setMessage(message);
         }
      });
   }

   static void hide() {
      WelcomeWindow window = current;
      // Clearing the field first means that messages queued after hide find no window.
      current = null;
      if (window != null) {
         AppFlags.invokeLaterIfNecessary(window::dispose);
      }
   }
}
