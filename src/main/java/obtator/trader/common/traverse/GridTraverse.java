/*
 * Builds a Traverser lambda that applies the spec to each direct child of the root, leaving out
 * the root and everything deeper.
 */
package obtator.trader.common.traverse;

import java.awt.Component;
import java.awt.Container;

/**
 * Visits only the direct children of the root, in order.
 */
final class GridTraverse {
	private GridTraverse() {
	}

	static Traverser createDefault(TraverseSpec spec, Container root) {
		return () -> {
			for (Component child : root.getComponents()) {
				spec.applyToComponent(child);
			}
		};
	}
}
