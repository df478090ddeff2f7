package obtator.jfix;

import obtator.feature.welcome.WelcomeWindow;

/**
 * Runnable that shows the welcome window.
 */
final class WelcomeTask implements Runnable {
	final WelcomeWindow welcome;

	WelcomeTask(WelcomeWindow welcome) {
		this.welcome = welcome;
	}

	@Override
	public void run() {
		// Called through invokeLaterIfNecessary; FixSettings passes only a non-null window.
		welcome.show();
	}
}
