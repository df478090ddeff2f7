package obtator.jutils;

/** callback invoked with a FuseThread */
public interface EventCallback {
	/**
	 * Event handler
	 * @param main main FuseThread
	 */
	void handle( FuseThread main);
}
