/*
 * Per-component callback; the traversal decides the order and which components reach
 * applyToComponent.
 */
package obtator.trader.common.traverse;

import java.awt.Component;

/**
 * The work done on each component a traverser visits.
 */
public interface TraverseSpec {
	void applyToComponent(Component component);
}
