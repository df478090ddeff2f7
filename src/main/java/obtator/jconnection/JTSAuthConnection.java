package obtator.jconnection;

/**
 * Holds the states of the authentication client that RequestTracker steps through.
 */
class JTSAuthConnection {

    // authentication connection states
    enum AuthClientState {
        /**
         * Declaration order fixes ordinal values; reordering changes ordinal() and compareTo results.
         */
        INIT, AUTH, DONE
    }
}
