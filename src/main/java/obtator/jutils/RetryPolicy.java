/*
 * Decides whether a download is retried, based on the size received so far.
 */
package obtator.jutils;

/** downloading retryng policy */
public interface RetryPolicy {
	/**
	 * Shared policy that is disabled and never asks for a retry.
	 */
	public static final RetryPolicy DEFAULT_POLICY = new NullRetryPolicy();
	public boolean isEnabled();
	public void onStarted();
	public boolean isReady();
	public boolean shouldRetry( long size);
	public long getLastSize();
}
