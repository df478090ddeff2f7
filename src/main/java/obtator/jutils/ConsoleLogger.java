/*
 * Always-active text log sink that prints each message as one line on standard output.
 */
package obtator.jutils;

final class ConsoleLogger implements TextLogSink {
	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public void log( String message) {
		System.out.println( message);
	}
}
