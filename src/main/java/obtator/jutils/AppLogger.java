/*
 * Text log sink that is always active and passes each message to Reporter.logInfo.
 */
package obtator.jutils;

final class AppLogger implements TextLogSink {
	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public void log( String message) {
		Reporter.logInfo( message);
	}
}
