/*
 * Callbacks for a task's start, progress, percent, messages, errors and finish, plus a
 * cancellation query.
 */
package obtator.jutils;

public interface ProgressListener {
	/**
	 * Shared listener that ignores every event and never reports cancellation.
	 */
	public static final ProgressListener NO_OP_LISTENER = new NullProgressListener();

	public void onStart();
	public void onProgress( long remaining, long total);
	public void onPercent( int percent);
	public void onMessage( String message);
	public void onError( Exception e, String message);
	public void onFinish();
	public boolean isCancelled();
}
