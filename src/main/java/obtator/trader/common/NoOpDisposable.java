/*
 * Disposable whose destroy does nothing, used as the shared Disposable.NOOP instance.
 */
package obtator.trader.common;

final class NoOpDisposable implements Disposable {
	@Override
	public void destroy() {
	}
}
