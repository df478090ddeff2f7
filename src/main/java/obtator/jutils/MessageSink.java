package obtator.jutils;

/**
 * destination for lines of text
 */
public interface MessageSink {
	/**
	 * A shared sink that drops all text; use it instead of null.
	 */
	MessageSink NO_OP_SINK = new NullMessageSink();

	void write(String text);
}
