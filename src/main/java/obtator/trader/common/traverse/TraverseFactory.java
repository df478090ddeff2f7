/*
 * Builds a Traverser for one of five TraverseKind constants, each mapped to a factory method of a
 * traverse implementation, and offers createPrimary and createDefault as shortcuts for two of
 * them. Kinds are matched by reference, so only these static instances are accepted, and every
 * branch also requires TraverseConfig.getOverride() to return non-null. The class cannot be
 * instantiated.
 */
package obtator.trader.common.traverse;

import java.awt.Container;

public class TraverseFactory {
	/**
	 * Each constant is a separate stateless object; create tells them apart only by identity, not
	 * by content.
	 */
	public static final TraverseKind DEFAULT_TYPE = new TraverseKind(null);
    public static final TraverseKind PRIMARY_TYPE = new TraverseKind(null);
    public static final TraverseKind SECONDARY_TYPE = new TraverseKind(null);
    public static final TraverseKind TERTIARY_TYPE = new TraverseKind(null);
	public static final TraverseKind FALLBACK_TYPE = new TraverseKind(null);

	public static Traverser createPrimary(TraverseSpec spec, Container parentComponent) {
		return create(PRIMARY_TYPE, spec, parentComponent);
	}

	public static Traverser createDefault(TraverseSpec spec, Container parentComponent) {
		return create(DEFAULT_TYPE, spec, parentComponent);
	}

    /**
     * Creates the traverser matching the given kind.
     */
    public static Traverser create(TraverseKind requiredType, TraverseSpec spec, Container parentComponent) {
        String override = TraverseConfig.getOverride();

        if (override != null && requiredType == PRIMARY_TYPE) {
            return PrimaryTraverse.create(spec, parentComponent);
        } else if (override != null && requiredType == DEFAULT_TYPE) {
            return PrimaryTraverse.createSecondary(spec, parentComponent);
        } else if (override != null && requiredType == SECONDARY_TYPE) {
            return TreeTraverse.create(spec, parentComponent);
        } else if (override != null && requiredType == TERTIARY_TYPE) {
            return GridTraverse.createDefault(spec, parentComponent);
        } else if (override != null && requiredType == FALLBACK_TYPE) {
            return new DefaultTraverse(spec, parentComponent);
        } else {
			// Reached for a null or unknown kind, and also for any listed kind whenever the
			// override is null.
			throw new IllegalArgumentException("can't recognize type [" + requiredType + "]");
        }
    }

	private TraverseFactory() {
	}
}
