/*
 * Progress listener whose callbacks all do nothing; it backs ProgressListener.NO_OP_LISTENER.
 */
package obtator.jutils;

final class NullProgressListener implements ProgressListener {
	@Override
	public void onFinish() {
	}

	@Override
	public void onProgress( long remaining, long total) {
	}

	@Override
	public void onMessage( String message) {
	}

	@Override
	public void onError( Exception e, String message) {
	}

	@Override
	public void onPercent( int percent) {
	}

	@Override
	public boolean isCancelled() {
		// Always false, so a caller polling this listener never sees a cancellation.
		return false;
	}

	@Override
	public void onStart() {
	}
}
