/*
 * A Runnable that reports Step0 to the welcome tracker with a null detail.
 */
package obtator.jconnection;

import obtator.feature.welcome.WelcomeTracker;

class ReportStep0Task implements Runnable {
    final LoginThread owner;

    ReportStep0Task(LoginThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        WelcomeTracker.reportStep("Step0", (String)null);
    }
}
