package obtator.jutils;

import jxmlable.DontObfuscate;

/**
 * A throwable warning
 */
public class SLogging$Warning extends Exception implements DontObfuscate {

	/**
	 * Tells handlers to produce diagnostics even for a warning.
	 */
	private boolean m_forceDiagnostics;

	public boolean getForceDiagnostics() {return m_forceDiagnostics; }

	/**
	 * Diagnostics are not forced by default.
	 */
	public SLogging$Warning(String msg) {
		this(msg, false);
	}

	public SLogging$Warning(String msg, boolean forceDiagnostics) {
		super(msg);
		m_forceDiagnostics = forceDiagnostics;
	}
}
