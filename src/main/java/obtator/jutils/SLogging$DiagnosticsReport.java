package obtator.jutils;

import jxmlable.DontObfuscate;

/**
 * An exception carrying a diagnostics report message.
 */
public class SLogging$DiagnosticsReport  extends Exception  implements DontObfuscate {

	/**
	 * The message is the report text.
	 */
	public SLogging$DiagnosticsReport(String msg) {
		super(msg);
	}
}
