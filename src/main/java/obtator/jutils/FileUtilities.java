/*
 * Non-instantiable holder for the enums that tune a file download.
 */
package obtator.jutils;

/** Options of file downloads */
public final class FileUtilities {

	private FileUtilities() {
	}

	/** condition deciding whether a file is downloaded */
	public enum DownloadCondition {
		/**
		 * Adding or reordering constants changes their ordinal values.
		 */
		ALWAYS,
		/**
		 * StreamUtils uses this as its default mode, and its download changes the request only for
		 * this condition, adding If-Modified-Since.
		 */
		NEWER_REMOTE,
		LOCAL_IN_FUTURE,
		SIZE_DIFFERS
	}

	public enum DownloadSettings {
		/**
		 * This is the sole setting, so the enum acts as one flag.
		 */
		DONT_USE_CACHE
	}
}
