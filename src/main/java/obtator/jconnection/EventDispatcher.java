/*
 * Runs one session's receive loop. It waits on the input buffer's monitor until the count differs
 * from what processInput left behind, then calls processInput, which subclasses implement against
 * buffer and inputBuffer. The loop ends when the thread is interrupted, and awaitTermination lets
 * another thread join it with a time limit.
 */
package obtator.jconnection;

import obtator.jutils.NamedThread;
import obtator.jutils.Reporter;

/**
 * Thread of one session that waits for received data in its input buffer and lets processInput
 * take off what has arrived.
 */
public abstract class EventDispatcher extends NamedThread {
	private static final long RECHECK_MS = 100;
	private final int context;
	protected final MessageBuffer buffer;
	private final MessageBuffer inputBuffer;

	public EventDispatcher(int context, String name, MessageBuffer buffer, MessageBuffer inputBuffer) {
		super(name);
		this.context = context;
		this.buffer = buffer;
		this.inputBuffer = inputBuffer;
	}

	/**
	 * Takes whatever whole messages the input buffer holds; a partial one is left for later.
	 */
	public abstract void processInput();

	@Override
	public void run() {
		// Count left unconsumed by the last processInput; starting at 0 means a buffer that
		// already holds data is processed at once.
		int left = 0;
		while (!isInterrupted()) {
			synchronized (inputBuffer) {
				// Waits unless data arrived since processInput last returned. Data appended between
				// processInput's last look and the count taken below is seen no later than the
				// bounded wait, so a reply that comes back at once is not left waiting.
				if (inputBuffer.getCount() == left) {
					try {
						inputBuffer.wait(RECHECK_MS);
					} catch (InterruptedException e) {
						// An interrupt during the wait ends the loop.
						break;
					}
				}
			}
			processInput();
			// Read outside the lock, so data that arrives after this read shows up as a changed
			// count on the next pass.
			left = inputBuffer.getCount();
		}
		Reporter.logInfo("Terminating dispatcher " + getName());
	}

	public boolean awaitTermination(int ms) {
		try {
			// join(0) waits without limit, as Thread.join defines.
			join(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that join cleared, so the caller still sees the
			// interrupt.
			Thread.currentThread().interrupt();
		}
		return !isAlive();
	}

	/**
	 * The session this dispatcher serves.
	 */
	public int getContext() {
		return context;
	}

	/**
	 * Same value as getContext.
	 */
	public int getSessionId() {
		return context;
	}

	public MessageBuffer getInputBuffer() {
		return inputBuffer;
	}
}
