/*
 * Receives each rendered or raw log line from CallbackAppender.
 */
package obtator.jutils.logging.config;

public interface LogSink {
    void write(final String logText);
}
