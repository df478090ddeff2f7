/*
 * Pre-order walk: visit applies the spec to a component and then recurses into its children in
 * getComponents order. Subclasses change the order by overriding visit, or the starting point by
 * overriding run.
 */
package obtator.trader.common.traverse;

import java.awt.Component;
import java.awt.Container;

/**
 * Visits the root and then every descendant, parents before their children.
 */
class DefaultTraverse implements Traverser {
	/**
	 * Package-private so that subclasses can reach spec and root.
	 */
	final TraverseSpec spec;
	final Container root;

	DefaultTraverse(TraverseSpec spec, Container root) {
		this.spec = spec;
		this.root = root;
	}

	@Override
	public void run() {
		visit(root);
	}

	void visit(Component component) {
		spec.applyToComponent(component);
		visitChildren(component);
	}

	void visitChildren(Component component) {
		// A component that is not a Container ends the recursion.
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				visit(child);
			}
		}
	}
}
