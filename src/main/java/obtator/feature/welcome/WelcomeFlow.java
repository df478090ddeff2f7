/*
 * Opens the welcome screen titled with the login's display name, or with an empty title when there
 * is no request.
 */
package obtator.feature.welcome;

import java.awt.Component;
import java.util.Properties;

import obtator.jclient.login.LoginRequest;

/**
 * Starts the welcome screen when a login is submitted.
 */
public class WelcomeFlow {

   public static void show(Component owner, Properties welcomeInfo, LoginRequest request) {
      WelcomeScreen.show(request == null ? "" : request.getDisplayName());
   }
}
