package obtator.jconnection;

// authentication connection states
enum JTSAuthConnection$AuthClientState {
    /**
     * Declaration order fixes ordinal values; reordering changes ordinal() and compareTo results.
     */
    INIT, AUTH, DONE
}
