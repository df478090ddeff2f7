/*
 * Logs an OutOfMemoryError through Reporter with a fixed message; it neither rethrows nor
 * recovers.
 */
package obtator.jutils.thread;

import obtator.jutils.Reporter;

/**
 * Reports running out of memory.
 */
public final class OutOfMemoryHandler {

    private OutOfMemoryHandler() {
    }

    public static void handle(OutOfMemoryError error) {
        Reporter.logError("Out of memory", error);
    }
}
