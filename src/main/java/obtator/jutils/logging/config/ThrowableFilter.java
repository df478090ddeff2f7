/*
 * Log4j filter that acts only on events carrying a throwable. Outside mode 0, such an event at
 * ERROR is denied. In mode 0, an ERROR event goes to Reporter.handleThrowable and is denied when
 * it returns true. Every other event stays NEUTRAL.
 */
package obtator.jutils.logging.config;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.filter.AbstractFilter;

import obtator.jutils.Reporter;

/**
 * Filter that may deny error events carrying a throwable, depending on the logging mode and on the reporter.
 */
public class ThrowableFilter extends AbstractFilter {

    @Override
    public Result filter(LogEvent event) {
        final int mode = LoggingConfig.getMode();
        Result result = Result.NEUTRAL;
        final Throwable throwable = event.getThrown();
        if (throwable != null) {
            // Identity comparison, so only exactly ERROR qualifies; FATAL does not.
            boolean shouldDuplicate = event.getLevel() == Level.ERROR;
            if (mode == 0) {
                if (!shouldDuplicate) {
                    return result;
                }
                shouldDuplicate = Reporter.handleThrowable(throwable);
            }
            if (shouldDuplicate) {
                result = Result.DENY;
            }
        }
        return result;
    }
}
