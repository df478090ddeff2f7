/*
 * getOverride always returns the same non-null string, so callers never get null here.
 */
package obtator.trader.common.traverse;

/**
 * Traversal setting shared by the factory.
 */
final class TraverseConfig {
	private TraverseConfig() {
	}

	/** Non-null in a normal run. */
	static String getOverride() {
		return "default";
	}
}
