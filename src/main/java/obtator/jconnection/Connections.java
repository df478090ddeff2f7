/*
 * Process-wide holder of the last connection handle set from within this package.
 */
package obtator.jconnection;

/**
 * The connection manager created last in this process.
 */
public final class Connections {
    /**
     * Volatile, so a handle set on one thread is seen by others; null until setCurrent runs.
     */
    private static volatile ConnectionHandle current;

    private Connections() {
    }

    public static ConnectionHandle current() {
        return current;
    }

    static void setCurrent(ConnectionHandle connection) {
        current = connection;
    }
}
