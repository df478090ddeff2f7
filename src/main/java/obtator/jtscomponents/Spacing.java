/*
 * Holds one Insets and a compact flag. Each getter reads one inset (left for the edge, right for
 * the gap, top plus bottom for a row) and halves it with integer division when compact.
 */
package obtator.jtscomponents;

import java.awt.Insets;

/**
 * Margins and gaps of a form: top/bottom margin of each cell, side margin at the outer edges, gap
 * between cells, and the height of a spacer row. Compact forms use half the margins and gaps.
 */
public class Spacing {
    private static final Insets DEFAULT_MARGINS = new Insets(2, 10, 2, 4);

    private final Insets margins;
    private boolean compact;

    /** A null margin set takes the defaults: top 2, side 10, bottom 2, gap 4. */
    public Spacing(Insets margins) {
        // Every Spacing built with null shares the one DEFAULT_MARGINS object.
        this.margins = margins != null ? margins : DEFAULT_MARGINS;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    private int scale(int value) {
        // Integer division rounds down: 5 becomes 2, and the default side margin of 10 becomes 5.
        return compact ? value / 2 : value;
    }

    public int getEdgeGap() {
        return scale(margins.left);
    }

    public int getRowGap() {
        // The halving comes after the sum: top 3 and bottom 3 give 3 when compact, not 1 + 1.
        return scale(margins.top + margins.bottom);
    }

    public int getGap() {
        return scale(margins.right);
    }

    public static int getTopMargin(Spacing s) {
        return s.scale(s.margins.top);
    }

    public static int getSideMargin(Spacing s) {
        return s.getEdgeGap();
    }

    public static int getBottomMargin(Spacing s) {
        return s.scale(s.margins.bottom);
    }

    public static int getGap(Spacing s) {
        return s.getGap();
    }

    /** A spacer row is as high as two rows' margins. */
    public static int getSpacerTop(Spacing s) {
        // The defaults give 2 * 4 = 8, or 2 * 2 = 4 when compact.
        return 2 * s.getRowGap();
    }
}
