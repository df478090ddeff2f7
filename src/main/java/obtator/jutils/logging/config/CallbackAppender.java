/*
 * Forwards each log event to a LogSink as a string. Which text it sends depends on LoggingConfig's
 * mode, which is read on every event. In mode 0 the sink gets the event rendered by the layout, or
 * the bare message when there is no layout. In any other mode it gets the bare message text.
 */
package obtator.jutils.logging.config;

import java.io.Serializable;
import java.nio.charset.Charset;

import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.StringLayout;
import org.apache.logging.log4j.core.appender.AbstractAppender;

public class CallbackAppender extends AbstractAppender {
    private final LogSink sink;
    
    public CallbackAppender(final String name, final Filter filter, final Layout<? extends Serializable> layout, final boolean ignoreExceptions, final LogSink logSink) {
        super(name, filter, layout, ignoreExceptions);
        this.sink = logSink;
    }

    public void append(final LogEvent event) {
        int i = LoggingConfig.flagValue();
        Layout<? extends Serializable> layout = this.getLayout();
        
        // flagValue is non-zero exactly in mode 0, so a missing layout leads straight to the raw
        // message only in that mode.
        if (i != 0) {
            if (layout == null) {
                String s2 = event.getMessage().toString();
                this.sink.write(s2);
                return;
            }
        }

        Charset charset;
        // In mode 0 the rendered bytes are decoded with the layout's own charset when it is a
        // StringLayout, such as the PatternLayout LoggingConfig builds. Otherwise they are decoded
        // with the platform default.
        if (i != 0 && !(layout instanceof StringLayout)) {
            charset = Charset.defaultCharset();
        } else {
            charset = ((StringLayout) layout).getCharset();
            if (i == 0) {
                charset = Charset.defaultCharset();
            }
        }

        String s3 = new String(layout.toByteArray(event), charset);
        
        if (i == 0) {
            s3 = event.getMessage().toString();
        }
        this.sink.write(s3);
    }
}
