/*
 * Tests ScheduledTask's one-shot and repeating modes. A scheduled action runs once on the Swing
 * event thread, a cancelled one never runs, and cancel accepts null. A repeating task that stops
 * itself from its third run runs no more after that.
 */
package obtator.jutils.thread;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ScheduledTaskTest {

    @Test
    void oneShotRunsOnceOnTheEventThreadAndCancelStopsIt() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        AtomicInteger runs = new AtomicInteger();
        ScheduledTask.schedule(20, () -> {
            assertTrue(SwingUtilities.isEventDispatchThread());
            runs.incrementAndGet();
            ran.countDown();
        });
        AtomicInteger cancelled = new AtomicInteger();
        ScheduledTask.cancel(ScheduledTask.schedule(20, cancelled::incrementAndGet));
        ScheduledTask.cancel(null);
        assertTrue(ran.await(2, TimeUnit.SECONDS));
        // Waiting past the delay and then flushing the event queue with an empty invokeAndWait
        // lets any stray or cancelled run land before the counters are read.
        Thread.sleep(150);
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(1, runs.get());
        assertEquals(0, cancelled.get());
    }

    @Test
    void repeatingTaskRunsUntilStopped() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        CountDownLatch three = new CountDownLatch(3);
        // A one-element array lets the action reach its own task, which is only assigned after
        // create returns.
        ScheduledTask[] task = new ScheduledTask[1];
        task[0] = ScheduledTask.create(0, 10, () -> {
            if (runs.incrementAndGet() == 3) {
                task[0].stop();
            }
            three.countDown();
        });
        task[0].start();
        assertTrue(three.await(2, TimeUnit.SECONDS));
        Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(3, runs.get());
    }
}
