/*
 * Describes a separator line by a left and a right SmartLineConstant plus a gap and a thickness,
 * and exposes shared preset instances. The base getGap and getThickness return 10 and 5;
 * compactStyle is a CompactSmartLineStyle that overrides them to 5 and 2, with a solid left side
 * and no right side.
 */
package obtator.jtscomponents.plaf;

public class SmartLineStyle {
    private static final int LARGE_GAP = 10;
    private static final int SMALL_GAP = 5;
    private static final int THICK_LINE = 5;
    private static final int THIN_LINE = 2;

    /**
     * Presets built at class load; the four plain ones use the same constant on both sides.
     */
    public static SmartLineStyle defaultStyle = new SmartLineStyle(LauncherSmartLineType.SmartLineConstant.DEFAULT, LauncherSmartLineType.SmartLineConstant.DEFAULT);
    public static SmartLineStyle noneStyle = new SmartLineStyle(LauncherSmartLineType.SmartLineConstant.NONE, LauncherSmartLineType.SmartLineConstant.NONE);
    public static SmartLineStyle solidStyle = new SmartLineStyle(LauncherSmartLineType.SmartLineConstant.SOLID, LauncherSmartLineType.SmartLineConstant.SOLID);
    public static SmartLineStyle fadedStyle = new SmartLineStyle(LauncherSmartLineType.SmartLineConstant.FADED, LauncherSmartLineType.SmartLineConstant.FADED);
    public static SmartLineStyle compactStyle = new CompactSmartLineStyle(LauncherSmartLineType.SmartLineConstant.SOLID, LauncherSmartLineType.SmartLineConstant.NONE);

    private final LauncherSmartLineType.SmartLineConstant leftStyle;
    private final LauncherSmartLineType.SmartLineConstant rightStyle;

    public int getGap() {
        return LARGE_GAP;
    }


    public int getThickness(){
        return THICK_LINE;
    }

    public LauncherSmartLineType.SmartLineConstant getLeftStyle() {
        return leftStyle;
    }

    public LauncherSmartLineType.SmartLineConstant getRightStyle() {
        return rightStyle;
    }

    /**
     * Both sides are final, so a style cannot change after construction.
     */
    public SmartLineStyle(LauncherSmartLineType.SmartLineConstant leftStyle, LauncherSmartLineType.SmartLineConstant rightStyle) {
        this.leftStyle = leftStyle;
        this.rightStyle = rightStyle;
    }
}
