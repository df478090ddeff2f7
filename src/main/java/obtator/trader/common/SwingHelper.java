/*
 * Static helpers that pass layout work to UiHelper and read the notice colour from the current
 * theme pallet.
 */
package obtator.trader.common;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import obtator.jtscomponents.plaf.ThemeManager;

/**
 * Layout helpers of the login window.
 */
public final class SwingHelper {
    private SwingHelper() {
    }

    /** Gives the labels one width: the widest of them, at least minWidth. */
    public static void alignLabels(int minWidth, List<? extends JComponent> labels) {
        UiHelper.equalizeWidths(minWidth, labels);
    }

    /** Background of notices. */
    public static Color getNoticeColor() {
        // Read from the current pallet on every call, so calls made after a theme change get the
        // new colour.
        return ThemeManager.getCurrentBasePallet().getNoteColor();
    }

    /** Puts the component on the given BorderLayout side of a transparent panel. */
    public static JPanel wrap(Component component, String side) {
        // Each call builds a new panel, so the component can be wrapped only once at a time.
        return UiHelper.wrapInBorderPanel(component, side, true);
    }
}
