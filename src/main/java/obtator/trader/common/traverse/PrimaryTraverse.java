/*
 * Factory for DefaultTraverse walks, with or without the root.
 */
package obtator.trader.common.traverse;

import java.awt.Container;

/**
 * Whole-tree traversals.
 */
final class PrimaryTraverse {
	private PrimaryTraverse() {
	}

	/** The root and all its descendants. */
	static Traverser create(TraverseSpec spec, Container root) {
		return new DefaultTraverse(spec, root);
	}

	/** All descendants of the root, the root itself left out. */
	static Traverser createSecondary(TraverseSpec spec, Container root) {
		return new DefaultTraverse(spec, root) {
			@Override
			public void run() {
				// Starting at the children leaves out only the root; each child still goes through
				// visit, so the rest of the tree is covered.
				visitChildren(root);
			}
		};
	}
}
