/*
 * Lets the login window end the live connection, optionally asking for a restart.
 */
package obtator.jconnection;

/**
 * The live connection as the login window closes it.
 */
public interface ConnectionHandle {
    void close(boolean restart);
}
