/*
 * Checks two reconnect delay schemes. BaseConnection's delay doubles per attempt from 1000 ms up
 * to a 30000 ms cap and returns to 1000 after resetStatistics. ConnectionAttemptTracker's
 * hot-backup delay is zero on the first attempt and then grows to MAX_DELAY_MS.
 */
package obtator.jconnection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import obtator.jclient.login.LoginMessage;

class ReconnectBackoffTest {

    @Test
    void reconnectDelayDoublesUpToItsCapAndResets() {
        BaseConnection connection = new BaseConnection(new ConnectionSettings("127.0.0.1", 0)) {
            @Override
            public void handleMessage(int sessionId, LoginMessage payload) {
            }
        };
        // Trace: 1000, 2000, 4000, 8000, 16000. The next doubling, 32000, is held at 30000 and
        // stays there.
        for (int expected : new int[] {1000, 2000, 4000, 8000, 16000, 30000, 30000}) {
            connection.nextReconnectAttempt();
            assertEquals(expected, connection.getReconnectDelay());
        }
        connection.resetStatistics();
        connection.nextReconnectAttempt();
        assertEquals(1000, connection.getReconnectDelay());
    }

    @Test
    void hotBackupDelayStartsAtOnceThenGrowsToItsCap() {
        ConnectionAttemptTracker tracker = new ConnectionAttemptTracker();
        for (int i = 0; i < 50; i++) {
            // Each of 50 random draws must fall in [2000, 7000).
            int delay = tracker.pickRandomDelay(true);
            assertTrue(delay >= 2000 && delay < 7000, "first range: " + delay);
        }
        ConnectionSettings primary = new ConnectionSettings("gw1.test", 4000);
        List<ConnectionSettings> peers = List.of(primary, new ConnectionSettings("gw1_hb1.test", 4000));
        // The first call, for a primary that has a hot-backup peer, returns 0, so that attempt
        // starts at once. Each of the next twelve calls must be positive and within the cap, and
        // the last must have reached the cap.
        assertEquals(0, tracker.computeAttemptDelay(List.of(primary), peers, 0));
        int delay = 0;
        for (int i = 0; i < 12; i++) {
            delay = tracker.computeAttemptDelay(List.of(primary), peers, 0);
            assertTrue(delay > 0 && delay <= ConnectionAttemptTracker.MAX_DELAY_MS, "delay " + delay);
        }
        assertEquals(ConnectionAttemptTracker.MAX_DELAY_MS, delay);
        assertEquals(30000, tracker.getSocketTimeoutMs());
    }
}
