/*
 * Keeps the peer list for one primary endpoint, the index of the peer in use, and an attempt
 * tracker that sets the delay before each try. start builds the list and launches a
 * ResolvePeersTask on copies of it; onPeersResolved swaps in the result while keeping the same
 * peer selected. List and index are only touched under the monitor's lock, so a background result
 * never interleaves with switchToNext or getRetryDelay. start must run first: until then the list
 * is empty and getCurrentEndpoint throws.
 */
package obtator.jconnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hot-backup peer selection: keeps the peer list of the primary endpoint (resolved in the
 * background), the peer in use, and the backoff before each attempt.
 */
public class HeartbeatMonitor {
    private final ConnectionAttemptTracker tracker = new ConnectionAttemptTracker();
    private List<ConnectionSettings> primaries = new ArrayList<>();
    private List<ConnectionSettings> peers = new ArrayList<>();
    private int index;
    private ResolvePeersTask resolver;
    private volatile boolean running;

    public HeartbeatMonitor() {
    }

    /**
     * Builds the peer list of the endpoint's primary, with the strategy's number of backups, and
     * starts resolving it.
     */
    public synchronized void start(ConnectionSettings endpoint, HotBackupStrategy strategy) {
        ConnectionSettings primary = ConnectionChecks.resolve(endpoint);
        primaries = Collections.singletonList(primary);
        peers = ConnectionChecks.generateHotBackupPgl(primary, strategy.backupsCount());
        // Math.max clamps a negative lookup result to 0, so an endpoint that is not in the list
        // starts at the first peer.
        index = Math.max(0, ConnectionChecks.indexOfEndpoint(endpoint, peers));
        running = true;
        runCheck(this);
    }

    /**
     * Resolves the peers on a thread of its own; a later start drops the result of an earlier one.
     */
    static void runCheck(HeartbeatMonitor monitor) {
        synchronized (monitor) {
            if (monitor.resolver != null) {
                // The earlier resolver is interrupted, and the identity check in onPeersResolved
                // drops its result in any case.
                monitor.resolver.interrupt();
            }
            // Copies, so the resolver never reads lists that this monitor replaces later.
            monitor.resolver = new ResolvePeersTask(monitor, "ResolvePeers", new ArrayList<>(monitor.peers), new ArrayList<>(monitor.primaries));
            monitor.resolver.start();
        }
    }

    @SuppressWarnings("unchecked")
    static void onPeersResolved(HeartbeatMonitor monitor, List resolved, ResolvePeersTask task) {
        synchronized (monitor) {
            // Only the most recently started resolver may replace the list.
            if (task != monitor.resolver) {
                return;
            }
            // Read before the swap, so the same endpoint is looked up again in the new list.
            ConnectionSettings current = monitor.getCurrentEndpoint();
            monitor.peers = new ArrayList<>(resolved);
            monitor.index = Math.max(0, ConnectionChecks.indexOfEndpoint(current, monitor.peers));
        }
    }

    public synchronized void reset() {
        tracker.resetAttempts();
        tracker.clearDisconnectTime();
        index = 0;
    }

    public synchronized int getInitialDelay() {
        return tracker.computeAttemptDelay(primaries, peers, index);
    }

    public synchronized ConnectionSettings getCurrentEndpoint() {
        return peers.get(index);
    }

    public int getAuthTimeout() {
        return tracker.getSocketTimeoutMs();
    }

    /**
     * Moves to the peer after the given one and returns the delay before trying it.
     */
    public synchronized int switchToNext(ConnectionSettings current) {
        tracker.markDisconnected();
        // Wraps around: with 3 peers and the given one at index 2, (2 + 1) % 3 selects index 0. An
        // empty list makes the modulo divide by zero.
        index = (Math.max(0, ConnectionChecks.indexOfEndpoint(current, peers)) + 1) % peers.size();
        return tracker.computeAttemptDelay(primaries, peers, index);
    }

    /**
     * Delay before trying the given peer again.
     */
    public synchronized int getRetryDelay(ConnectionSettings current) {
        tracker.markDisconnected();
        index = Math.max(0, ConnectionChecks.indexOfEndpoint(current, peers));
        return tracker.computeAttemptDelay(primaries, peers, index);
    }

    /**
     * Clears the flag that isConnected reports; ping never sets it back, only start does.
     */
    public void onFinalDisconnect() {
        running = false;
        tracker.markDisconnected();
    }

    /**
     * The connection to the current peer answers.
     */
    public void ping() {
        tracker.markConnected();
    }

    public boolean isConnected() {
        return running;
    }

    public ConnectionSettings getSettings() {
        return getCurrentEndpoint();
    }
}
