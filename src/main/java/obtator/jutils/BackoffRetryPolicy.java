package obtator.jutils;

/** retry policy waiting longer between attempts while nothing new arrives */
public class BackoffRetryPolicy implements RetryPolicy {
	private static final int DEFAULT_TIMEOUT_MS = 60000;
	private static final int STEP_MS = 100;
	private static final int INITIAL_DELAY_MS = STEP_MS;
	private final long maxAgeMs;
	private long lastSize;
	private long startTime;
	/**
	 * The delay grows by 100 ms per stalled attempt, giving 100, 200 and 300 ms, so five stalls
	 * sleep 1.5 s in total.
	 */
	private long delayMs = INITIAL_DELAY_MS;
	private boolean ready = true;

	public BackoffRetryPolicy() {
		this( DEFAULT_TIMEOUT_MS);
	}

	public BackoffRetryPolicy( long maxAgeMs) {
		this.maxAgeMs = maxAgeMs;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public long getLastSize() {
		return lastSize;
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	@Override
	public void onStarted() {
		String[] options = Reporter.getOptions();
		if ( options != null) {
			startTime = System.currentTimeMillis();
		} else {
			// The first start time is kept until reset() zeroes it, so the timeout spans restarts.
			if ( startTime == 0) {
				startTime = System.currentTimeMillis();
			}
		}
	}

	/** invoked with the size received so far
	 *  false: nothing was received within the allowed time, stop retrying
	 *  true: retry (after a growing delay if the size did not change)
	 */
	@Override
	public boolean shouldRetry( long size) {
		// This is cleared on the first call, and only reset() sets it again.
		ready = false;
		String[] options = Reporter.getOptions();
		if ( options != null) {
			startTime = System.currentTimeMillis();
			return true;
		}
		// An unchanged size means no progress since the last call.
		if ( lastSize == size ) {
			long lifeTime = System.currentTimeMillis() - startTime;
			// Gives up only after maxAgeMs, by default 60000 ms, with no new data.
			if ( lifeTime > maxAgeMs) {
				Reporter.logInfo( "  unable download anything in last " + maxAgeMs + " ms - no more attempts");
				return false;
			}
			// This blocks the caller, and an interrupt just ends the wait early.
			try {
				Thread.sleep( delayMs);
			} catch ( InterruptedException e) {
				// ignored
			}
			delayMs += STEP_MS;
		} else {
			// Progress resets the delay and restarts the timeout window.
			lastSize = size;
			delayMs = INITIAL_DELAY_MS;
			startTime = System.currentTimeMillis();
		}
		return true;
	}

	public void reset() {
		ready = true;
		startTime = 0;
	}
}
