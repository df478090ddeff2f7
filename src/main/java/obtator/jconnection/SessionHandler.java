/*
 * Handles connection events delivered on a ConnectTask's thread.
 */
package obtator.jconnection;

/**
 * Receives a connection event on the thread of a ConnectTask.
 */
interface SessionHandler {
    void process(ConnectionEventMarker event);
}
