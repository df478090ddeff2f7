/*
 * run performs one full walk, and each implementation chooses which components it visits and in
 * what order.
 */
package obtator.trader.common.traverse;

/**
 * Walks a component tree, applying a TraverseSpec to the components it visits.
 */
public interface Traverser {
	void run();
}
