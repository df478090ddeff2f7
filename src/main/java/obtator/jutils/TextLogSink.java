/*
 * Minimal logging contract: a sink takes text lines and reports whether it is active, with three
 * shared sinks as constants.
 */
package obtator.jutils;

/** simple text log sink */
public interface TextLogSink {
	/**
	 * These are shared instances; each reports active, so isActive checks always pass.
	 */
	TextLogSink APP_LOG = new AppLogger();
	TextLogSink CONSOLE = new ConsoleLogger();
	TextLogSink ERROR_LOG = new SystemLogger();

	/**
	 * Callers such as CollectionUtils.registerMap check isActive first.
	 */
	void log( String message);
	boolean isActive();
}
