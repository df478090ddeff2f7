/*
 * Retry policy that turns retrying off and backs RetryPolicy.DEFAULT_POLICY.
 */
package obtator.jutils;

final class NullRetryPolicy implements RetryPolicy {
	@Override
	public boolean isEnabled() {
		return false;
	}
	@Override
	public long getLastSize() {
		return 0;
	}
	/**
	 * Always false whatever size is passed, and the last size stays zero.
	 */
	@Override
	public boolean shouldRetry( long size) {
		return false;
	}
	@Override
	public void onStarted() {
		// do nothing
	}
	@Override
	public boolean isReady() {
		return true;
	}
}
