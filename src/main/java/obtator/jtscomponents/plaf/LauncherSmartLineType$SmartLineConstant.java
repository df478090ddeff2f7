package obtator.jtscomponents.plaf;

/**
 * Four line styles. DEFAULT is listed first, so its ordinal is 0.
 */
public enum LauncherSmartLineType$SmartLineConstant {
        DEFAULT,
        NONE,
        SOLID,
        FADED
    }
