/*
 * Static access to UiHelper's gap, spacer and empty-border values. GAP is the same Dimension
 * object as UiHelper.gapSize, so changing one changes both.
 */
package obtator.trader.common;

import java.awt.Dimension;

import javax.swing.border.Border;

/**
 * Gaps and borders of window layouts, scaled like the rest of the UI.
 */
public final class UiMetrics {
    /** Gap between a label and its field and between rows. */
    public static final Dimension GAP = UiHelper.gapSize;

    private UiMetrics() {
    }

    public static Border emptyBorder(int top, int left, int bottom, int right) {
        return UiHelper.createEmptyBorder(top, left, bottom, right);
    }

    public static Dimension getRigidGap() {
        // Asks UiHelper on every call rather than keeping a value.
        return UiHelper.getScaledSpacer();
    }
}
