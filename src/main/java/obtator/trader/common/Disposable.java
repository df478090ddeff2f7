/*
 * Callback for releasing resources; NOOP is a shared instance whose destroy does nothing.
 */
package obtator.trader.common;

import jxmlable.DontObfuscateMethod;

public interface Disposable {
	static final Disposable NOOP = new NoOpDisposable();

	@DontObfuscateMethod
	void destroy();
}
