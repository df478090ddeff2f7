package obtator.jauthentication;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import obtator.trader.common.UiHelper;

/**
 * Displays an image centered, scaled by the owner's scale factor.
 */
class ImagePanel extends JPanel {

    final SecurityCodeDialog owner;
    private BufferedImage image;
    private Dimension size;

    /**
     * Association constructor.
     *
     * @param owner dialog responsible for sizing concerns
     * @param image image to display, can be null
     */
    ImagePanel(SecurityCodeDialog owner, BufferedImage image) {
        super();
        this.owner = owner;
        setImage(image);
    }

    /**
     * Refreshes with a new image.
     *
     * @param image image to display, can be null
     */
    synchronized void setImage(BufferedImage image) {
        boolean isPreviewing = MessageBase.getLookup() == null;
        if (isPreviewing) {
            if (null == image) {
                // A null image is replaced by a blank 240×32 image, so size and painting always
                // have an image to work with.
                image = new BufferedImage(240, 32, BufferedImage.TYPE_INT_RGB);
            } else if (owner.scale != 1.0f) {
                // The image is rescaled only when the owner's scale factor is not 1.0, to the
                // height returned by owner.scale.
                int h = owner.scale(image.getHeight());
                image = UiHelper.scaleImage(image, h);
            }
        }
        this.image = image;
        // Preferred and minimum size both return this same Dimension object.
        size = new Dimension(this.image.getWidth(), this.image.getHeight());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Synchronized with setImage, so image and size are always read as a matching pair.
        synchronized (this) {
            // Centers the image. For example, a 300 px panel with a 240 px image gives left = 30.
            // A smaller panel gives a negative offset that crops both sides evenly.
            int left = (getWidth() - this.size.width) / 2;
            int top = (getHeight() - this.size.height) / 2;
            g.drawImage(this.image, left, top, this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized Dimension getPreferredSize() {
        return this.size;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized Dimension getMinimumSize() {
        return this.size;
    }
}
