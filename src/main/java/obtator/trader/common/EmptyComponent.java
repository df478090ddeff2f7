/*
 * A JComponent with no painting of its own, plus a static helper that fills a line with a fading
 * gradient.
 */
package obtator.trader.common;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * A component that paints nothing (a layout placeholder); also paints the fading separator lines.
 */
public class EmptyComponent extends JComponent {
    private static final long serialVersionUID = 1L;

    /**
     * Draws a line from (x, y), horizontal for orientation 0 and vertical otherwise, that fades from
     * the colour to transparent. Its length is scaled by the scale of its axis when that is below 1,
     * and thickness 0 means one pixel.
     */
    public static void paintLine(Graphics2D g, Color color, int orientation, int x, int y, int length, int thickness,
            double scaleX, double scaleY) {
        boolean horizontal = orientation == 0;
        // The scale can only shorten the line: length 100 with scaleX 0.5 gives 50, and with
        // scaleX 2 it stays 100. The int cast truncates.
        int len = (int) (length * Math.min(1.0, horizontal ? scaleX : scaleY));
        // A thickness of 0 or below becomes 1.
        int t = Math.max(1, thickness);
        // Same RGB with alpha 0, so the gradient fades only in opacity.
        Color clear = new Color(color.getRed(), color.getGreen(), color.getBlue(), 0);
        g.setPaint(horizontal ? new GradientPaint(x, y, color, x + len, y, clear) : new GradientPaint(x, y, color, x, y + len, clear));
        if (horizontal) {
            g.fillRect(x, y, len, t);
        } else {
            g.fillRect(x, y, t, len);
        }
        // Replaces the gradient with the solid colour, so later drawing on g is not faded.
        g.setColor(color);
    }
}
