package obtator.trader.common.traverse;

/**
 * The traversal a nested traversal belongs to; null for the outermost.
 */
public interface TraverseParent {
}
