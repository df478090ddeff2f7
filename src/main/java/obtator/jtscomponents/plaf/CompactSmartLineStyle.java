/*
 * Narrows SmartLineStyle's metrics to gap 5 and thickness 2 instead of 10 and 5, keeping the given
 * left and right styles.
 */
package obtator.jtscomponents.plaf;

final class CompactSmartLineStyle extends SmartLineStyle {
    CompactSmartLineStyle(LauncherSmartLineType.SmartLineConstant leftStyle, LauncherSmartLineType.SmartLineConstant rightStyle) {
        super(leftStyle, rightStyle);
    }


    @Override
    public int getGap() {
        return 5;
    }

    @Override
    public int getThickness() {
        return 2;
    }
}
