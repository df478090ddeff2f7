package obtator.jutils;

/** simple text log sink */
public interface Logger2 {
	/**
	 * These are shared instances; each reports active, so isActive checks always pass.
	 */
	Logger2 APP_LOG = new AppLogger();
	Logger2 CONSOLE = new ConsoleLogger();
	Logger2 ERROR_LOG = new SystemLogger();

	void log( String message);
	boolean isActive();
}
