package obtator.jtscomponents.effect;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

/**
 * An instance of EffectRenderer is used with an OverlayComponent
 * to paint the overlay image and define the size and offset information
 * of the target Component area of use.
 *
 */
public interface EffectRenderer {

    /**
     * Render the overlay image into the graphics context of the
     * overlay component.
     * @param g The Graphics context of the target overlay component
     * @param targetComp The target component that will use the effect
     */
    public void paint(Graphics g, Component targetComp);

    /**
     * Return the offset of the target component relative to the
     * overlay image region.
     * @param targetComp The target component that will use the effect
     * @return The offset of the overlay image region
     */
    public Point getOffset(Component targetComp);

    /**
     * Return the rectangular dimensions of the overlay effect image.
     * @param targetComp Compute a suitable size based on this component.
     * @return The dimensions of the rectangle to be painted by
     *   the paint method above.
     */
    public Dimension getRegionSize(Component targetComp);

    /**
     * Paint additional decoration over the overlay component.
     * @param g The Graphics context of the target overlay component
     * @param targetComp The target component that will use the effect
     */
    public void paintOverlay(Graphics g, Component targetComp);
}
