/*
 * Single-method interface for windows that report their own minimized state.
 */
package obtator.jclient;

/**
 * A window that can tell whether it is minimized.
 */
public interface MinimizableWindow {
	boolean isMinimized();
}
