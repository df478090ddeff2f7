/*
 * FileDownloader subclass that ignores download messages and codes.
 */
package obtator.jutils;

final class NoOpWriter extends FileDownloader {
	private NoOpWriter() {
	}

	@Override
	public void onDownloadMessage(String msg) {
		// do nothing
	}

	@Override
	protected void onCode(int code) {
		// do nothing
	}

	/**
	 * Outside this class it can only be built through this package-level constructor; the marker
	 * argument is unused.
	 */
	NoOpWriter( AccessMarker marker) {
		this();
	}
}
