/*
 * Runnable that, when run, tells the tracker's connection to complete the login of the session id
 * captured at construction rather than the current one.
 */
package obtator.jconnection;

/**
 * Runs the steps after a successful authentication of one session: completes the login.
 */
class AuthContext implements Runnable {
    private final RequestTracker tracker;
    private final int sessionId;

    AuthContext(RequestTracker tracker, int sessionId) {
        this.tracker = tracker;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        tracker.connection.completeLogin(sessionId);
    }
}
