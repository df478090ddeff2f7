/*
 * Holds only the WindowType constants; the private constructor prevents instances.
 */
package obtator.trader.common;

/**
 * Shared window constants.
 */
public final class BaseUICommon {
	private BaseUICommon() {
	}

	/**
	 * Two parent-handling modes. No behavior is attached here; callers branch on the constant.
	 */
	public enum WindowType {
	    DONT_CHANGE_PARENT,
	    
	    FIND_BETTER_PARENT
	}
}
