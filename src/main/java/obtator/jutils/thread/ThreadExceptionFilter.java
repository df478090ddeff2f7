/*
 * Holds a static one-way shutdown flag; after it is set, filter drops InterruptedExceptions and
 * their subclasses and keeps everything else.
 */
package obtator.jutils.thread;

/**
 * Decides which thrown exceptions are dropped from the error log: once the threads are being shut
 * down, the interruptions that causes.
 */
public class ThreadExceptionFilter {

    /**
     * volatile, so a shutdown set on one thread is seen by filter calls on others; nothing sets it
     * back.
     */
    private static volatile boolean shuttingDown;

    /**
     * @return true to drop the exception
     */
    public boolean filter(Throwable throwable) {
        return shuttingDown && throwable instanceof InterruptedException;
    }

    public static void shutdown() {
        shuttingDown = true;
    }
}
