/*
 * Passes exceptions carried by log events to an IDiagnostics instance, with a flag saying whether
 * the event counts as a warning. LoggingConfig attaches it to the root logger at every level, and
 * it reads the mode afresh on each event.
 */
package obtator.jutils.logging.config;

import java.io.Serializable;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.spi.AbstractLogger;

import obtator.jutils.IDiagnostics;

public class DiagnosticsAppender extends AbstractAppender {
    private final IDiagnostics diagnostics;

    public DiagnosticsAppender(final String name, final Filter filter, final Layout<? extends Serializable> layout, final boolean ignoreExceptions, final IDiagnostics diagnostics) {
        super(name, filter, layout, ignoreExceptions);
        this.diagnostics = diagnostics;
    }
    
    public void append(final LogEvent event) {
        int mode = LoggingConfig.getMode();
        Throwable valueOf = event.getThrown();
        
        // In mode 0 an event with no attached throwable can still report one that its message
        // carries. In other modes only getThrown counts.
        if (mode == 0) {
            if (valueOf == null) {
                valueOf = event.getMessage().getThrowable();
            }
        }
        
        if (valueOf == null || this.isCatchingMarker(event)) {
            return;
        }
        Level level = event.getLevel();
        boolean warn;
        // Mode 0 flags WARN, ERROR and FATAL, so an ERROR event with an exception is reported with
        // warn true. Other modes flag only WARN, so the same ERROR event gives false.
        if (mode == 0) {
            warn = level == Level.WARN || level == Level.ERROR || level == Level.FATAL;
        } else {
            warn = level == Level.WARN;
        }
        this.diagnostics.reportException(valueOf, warn);
    }
    
    // Events logged through Logger.catching() are not reported.
    private boolean isCatchingMarker(final LogEvent event) {
        return AbstractLogger.CATCHING_MARKER.equals(event.getMarker());
    }
}
