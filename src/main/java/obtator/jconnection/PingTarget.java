/*
 * Receives a callback from PingThread once each ping interval.
 */
package obtator.jconnection;

/**
 * Called by PingThread once every ping interval.
 */
public interface PingTarget {
    void ping();
}
