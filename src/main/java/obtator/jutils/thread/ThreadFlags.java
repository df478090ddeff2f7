/*
 * Two constant switches: isActive always returns true and isInactive always returns false.
 */
package obtator.jutils.thread;

/**
 * Switches the timer classes read; a normal run is always active.
 */
final class ThreadFlags {

    private ThreadFlags() {
    }

    static boolean isActive() {
        return true;
    }

    static boolean isInactive() {
        return false;
    }
}
