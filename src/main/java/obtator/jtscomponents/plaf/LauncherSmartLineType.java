/*
 * Holds the border line styles in an enum nested inside a class that cannot be instantiated.
 */
package obtator.jtscomponents.plaf;

/**
 * Line styles of the smart-line borders.
 */
public final class LauncherSmartLineType {
	private LauncherSmartLineType() {
	}

	/**
	 * Four line styles. DEFAULT is listed first, so its ordinal is 0.
	 */
	public enum SmartLineConstant {
	        DEFAULT,
	        NONE,
	        SOLID,
	        FADED
	    }
}
