package obtator.trader.common;

/**
 * Two parent-handling modes. No behavior is attached here; callers branch on the constant.
 */
public enum BaseUICommon$WindowType {
    DONT_CHANGE_PARENT,
    
    FIND_BETTER_PARENT
}
