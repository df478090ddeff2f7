/*
 * getSize passes the stored cap to groupMaxSize, which subclasses may override; the base version
 * looks only at the preferred width.
 */
package obtator.jtscomponents;

import java.awt.Container;

/**
 * Gives containers a size from what they need, never more than the maximum padding; subclasses
 * group containers that must share one size.
 */
public class SizeGroup {
	private final int maxPadding;

	public SizeGroup(int maxPadding) {
		this.maxPadding = maxPadding;
	}

	/** The size for the target. */
	public int getSize(Container target) {
		return groupMaxSize(target, maxPadding);
	}

	/** The target's preferred width, capped at maxPadding. */
	protected int groupMaxSize(Container target, int maxPadding) {
		// Example: a preferred width of 180 with a cap of 120 gives 120; a preferred width of 90
		// gives 90.
		return Math.min(target.getPreferredSize().width, maxPadding);
	}
}
