/*
 * Holder for two checked exceptions that carry a warning or a report text through logging code.
 */
package obtator.jutils;

import jxmlable.DontObfuscate;

/**
 * Throwables used to carry warnings and reports through the log.
 */
public final class SLogging {

	private SLogging() {
	}

	/**
	 * A throwable warning
	 */
	public static class Warning extends Exception implements DontObfuscate {

		/**
		 * Tells handlers to produce diagnostics even for a warning.
		 */
		private boolean m_forceDiagnostics;

		/**
		 * False unless the two-argument constructor was given true.
		 */
		public boolean getForceDiagnostics() {return m_forceDiagnostics; }

		/**
		 * Diagnostics are not forced by default.
		 */
		public Warning(String msg) {
			this(msg, false);
		}

		public Warning(String msg, boolean forceDiagnostics) {
			super(msg);
			m_forceDiagnostics = forceDiagnostics;
		}
	}

	/**
	 * An exception carrying a diagnostics report message.
	 */
	public static class DiagnosticsReport extends Exception implements DontObfuscate {

		/**
		 * The message is the report text.
		 */
		public DiagnosticsReport(String msg) {
			// The report text is the only data this exception carries.
			super(msg);
		}
	}
}
