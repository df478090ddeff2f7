/*
 * Base EffectRenderer supplying defaults: nothing painted over the overlay, a zero offset, and a
 * region the size of the target, leaving paint to subclasses.
 */
package obtator.jtscomponents.effect;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

public abstract class AbstractEffectRenderer
    implements EffectRenderer {

    private static final Point ORIGIN = new Point(0, 0);

    public void paintOverlay(Graphics g, Component comp) {
        // Do nothing unless subclass overrides.
    }

    public Point getOffset(Component target) {
        return ORIGIN;
    }

    public Dimension getRegionSize(Component target) {
        return target.getSize();
    }
}
