/*
 * Checks BackoffRetryPolicy(150). A growing size retries at once, while an unchanged size waits
 * 100 ms and then 200 ms, and the policy gives up once the stall has outlasted 150 ms.
 */
package obtator.jutils;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BackoffRetryPolicyTest {

    @Test
    void progressKeepsRetryingAndAStallGivesUpAfterMaxAge() {
        BackoffRetryPolicy policy = new BackoffRetryPolicy(150);
        policy.onStarted();
        assertTrue(policy.isReady());
        long start = System.currentTimeMillis();
        assertTrue(policy.shouldRetry(10));
        assertTrue(policy.shouldRetry(20));
        assertEquals(20, policy.getLastSize());
        assertTrue(System.currentTimeMillis() - start < 100, "progress does not wait");
        assertFalse(policy.isReady());

        // The two stalled calls sleep 100 and 200 ms. By the third call the stall has lasted over
        // 150 ms, so it returns false.
        assertTrue(policy.shouldRetry(20));
        assertTrue(policy.shouldRetry(20));
        assertFalse(policy.shouldRetry(20));
        assertTrue(System.currentTimeMillis() - start >= 300, "stalls wait 100 then 200 ms");

        // reset makes the policy ready again after it has given up.
        policy.reset();
        assertTrue(policy.isReady());
    }
}
