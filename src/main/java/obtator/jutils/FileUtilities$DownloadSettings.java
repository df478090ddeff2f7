package obtator.jutils;

public enum FileUtilities$DownloadSettings {
		/**
		 * This is the sole setting, so the enum acts as one flag.
		 */
		DONT_USE_CACHE
	}
