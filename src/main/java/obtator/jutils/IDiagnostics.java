/*
 * Contract for reporting exceptions, flagged fatal or not, dumping state, and switching the
 * enabled and verbose flags.
 */
package obtator.jutils;

import jxmlable.DontObfuscate;

public interface IDiagnostics extends DontObfuscate {
	void reportException( Throwable t, boolean fatal);
	void dump();
	boolean isEnabled();
	void setEnabled( boolean enabled);
	boolean isVerbose();
	void setVerbose( boolean verbose);
}
