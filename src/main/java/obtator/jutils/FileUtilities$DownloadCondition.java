package obtator.jutils;

/** condition deciding whether a file is downloaded */
public enum FileUtilities$DownloadCondition {
		/**
		 * Adding or reordering constants changes their ordinal values.
		 */
		ALWAYS,
		NEWER_REMOTE,
		LOCAL_IN_FUTURE,
		SIZE_DIFFERS
	}
