package obtator.trader.common.traverse;

/**
 * Enum like to distinguish traversal value types.
 */
public class TraverseKind {

	/**
	 * Instances differ only by identity.
	 */
	private TraverseKind() {
	}

	/**
	 * Package-private with a token argument, so instances can only be made inside this package.
	 * The token value is ignored.
	 */
	TraverseKind(TraverseToken token) {
		this();
	}
}
