/*
 * Keeps one static AtomicInteger, starting at 0, handed out by getCounter.
 */
package obtator.jtscomponents;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Numbers the dialogs that need a unique tag.
 */
final class WindowCounter {
	private static final AtomicInteger COUNTER = new AtomicInteger();

	private WindowCounter() {
	}

	/**
	 * Every caller gets the same counter, so atomic increments from any thread give distinct
	 * values.
	 */
	static AtomicInteger getCounter() {
		return COUNTER;
	}
}
