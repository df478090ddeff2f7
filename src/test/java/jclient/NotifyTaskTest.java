package jclient;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class NotifyTaskTest {

	@Test
	void callbackBeforeTheWaitStillReleasesMain() throws Exception {
		CountDownLatch lock = new CountDownLatch(1);
		CountDownLatch ran = new CountDownLatch(1);
		new NotifyTask(ran::countDown, lock).run();
		assertTrue(lock.await(1, TimeUnit.SECONDS));
		assertTrue(ran.await(1, TimeUnit.SECONDS));
	}
}
