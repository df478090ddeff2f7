/*
 * Always-active text log sink that passes each message to Reporter.logInfoText.
 */
package obtator.jutils;

final class SystemLogger implements TextLogSink {
	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public void log( String message) {
		Reporter.logInfoText( message);
	}
}
