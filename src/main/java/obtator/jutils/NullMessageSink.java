/*
 * Message sink that discards every line written; it backs MessageSink.NO_OP_SINK.
 */
package obtator.jutils;

final class NullMessageSink implements MessageSink {
	@Override
	public void write(String text) {
		// do nothing
	}
}
