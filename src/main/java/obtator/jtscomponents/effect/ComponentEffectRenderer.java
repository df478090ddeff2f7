package obtator.jtscomponents.effect;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.SwingUtilities;

/**
 * An EffectRenderer that paints an overlay using the rectangle
 * of a specified reference Component.
 */
public class ComponentEffectRenderer
    extends AbstractEffectRenderer {

    private final Component rspec;

    /**
     * Create a new renderer that paints the rectangle occupied by
     * the specified Component.
     * @param c The Component used to define the overlay region
     */
    public ComponentEffectRenderer(Component c) {
        this.rspec = c;
    }

    /**
     * Override method to fill a region with the dimensions
     * of the reference component.
     * @param g The Graphics context of the target overlay component
     * @param targetComp The target component
     */
    public void paint(Graphics g, Component targetComp) {
        // Fills from the overlay origin; getRegionSize returns the reference component's size, not
        // the target's.
        g.fillRect(0, 0, getRegionSize(targetComp).width, getRegionSize(targetComp).height);
    }

    /**
     * Override method to return the difference between the relative location
     * of the target component and the reference component.
     * @param target The target component
     * @return A Point whose x- and y-coordinates are the negated location
     *   of the target's origin in the reference component's coordinates.
     */
    public Point getOffset(Component target) {
        // Converts the target's origin into rspec coordinates; both components should share a
        // hierarchy for a meaningful result.
        Point pt =
          SwingUtilities.convertPoint(target, new Point (0, 0), rspec);
        // Negated so the region starts at rspec's corner; a target at (5, 3) inside rspec gives an
        // offset of (-5, -3).
        return new Point(-pt.x, -pt.y);
    }

    public Dimension getRegionSize(Component target) {
        // The region always matches the reference component, whatever target is passed.
        return rspec.getSize();
    }
}
