/*
 * A Runnable that hides the welcome splash screen when run.
 */
package obtator.jconnection;

import obtator.feature.welcome.WelcomeTracker;

class HideSplashTask implements Runnable {
    final LoginThread owner;

    HideSplashTask(LoginThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        WelcomeTracker.hideSplash();
    }
}
