/*
 * Post-order DefaultTraverse: visit recurses first, so the spec reaches every child before its
 * parent.
 */
package obtator.trader.common.traverse;

import java.awt.Component;
import java.awt.Container;

/**
 * Visits children before their parents, the root last.
 */
final class TreeTraverse extends DefaultTraverse {
	private TreeTraverse(TraverseSpec spec, Container root) {
		super(spec, root);
	}

	static Traverser create(TraverseSpec spec, Container root) {
		return new TreeTraverse(spec, root);
	}

	@Override
	void visit(Component component) {
		visitChildren(component);
		spec.applyToComponent(component);
	}
}
