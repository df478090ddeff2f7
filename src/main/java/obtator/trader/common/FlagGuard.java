/*
 * An AWT Component subclass with no behaviour; its constructor takes an ImageWaiter and keeps
 * nothing.
 */
package obtator.trader.common;

import java.awt.Component;

/**
 * Component a MediaTracker needs as the observer of the images an ImageWaiter waits for.
 */
class FlagGuard extends Component {
	private static final long serialVersionUID = 1L;

	FlagGuard(ImageWaiter waiter) {
	}
}
