/*
 * Blurs an image by repeated separable box filtering. filter copies the source into a packed ARGB
 * int array, runs blurPass along rows and then along columns for each iteration, and writes the
 * array into the destination. blurPass writes its output transposed, so the second call, given
 * swapped dimensions, walks the columns as rows and transposes back, leaving the result in the
 * original array. Pixels beyond an edge count as copies of the edge pixel.
 */
package obtator.jtscomponents.effect;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;

/*
 * Box blur operation: each iteration runs a horizontal and a vertical
 * arithmetic-mean pass with the given radii.
 */
public class BoxBlurOp
    implements BufferedImageOp {

    /**
     * With zero iterations the destination receives an unchanged copy of the source.
     */
    private int iterations;
    private int horizontalRadius;
    private int verticalRadius;

    public BoxBlurOp(int iterations, int horizontalRadius, int verticalRadius) {
        this.iterations = iterations;
        this.horizontalRadius = horizontalRadius;
        this.verticalRadius = verticalRadius;
    }
     
    public BufferedImage filter(BufferedImage src, BufferedImage dst) {
        int width = src.getWidth();
        int height = src.getHeight();

        // A supplied dst must be at least as large as src, since the whole source area is written
        // into it.
        if (dst == null) {
            dst = createCompatibleDestImage(src, null);
        }

        // Integer input array holding the src pixels
        int[] input = new int[width * height];
        // Integer output array for the intermediate pass
        int[] output = new int[width * height];
        // read RGB(A) data from src to input
        getRgbPixels(src, 0, 0, width, height, input);

        // box bluring ...
        for (int i = 0; i < iterations; i++) {
            blurPass(input, output, width, height, horizontalRadius);
            blurPass(output, input, height, width, verticalRadius);
        }
        // write results to destination
        setRgbPixels(dst, 0, 0, width, height, input);

        return dst;	
    }

    /**
     * Each row keeps running per-channel sums over a window of 2*radius+1 pixels, updated by one
     * add and one subtract per step instead of being summed again.
     */
    public void blurPass(int[] input, int[] output, int width, int height, int radius) {
        int index = 0;

        int widthMinus1 = width - 1;
        int tableSize = 2 * radius + 1;
        // Lookup for sum/tableSize: a channel sum is at most 255*tableSize, so it always falls
        // inside the table. Example with radius 1: sums 10+20+30=60 and divide[60]=20.
        int divide[] = new int[256 * tableSize];

        for ( int i = 0; i < 256*tableSize; i++ ) {
            divide[i] = i / tableSize;
        }

        for (int y = 0; y < height; y++) {
            // Output is column-major: row y's pixels land at y, y+height, y+2*height and so on.
            int outIndex = y;
            int ta = 0;
            int tr = 0;
            int tg = 0;
            int tb = 0;

            // Seeds the window for x=0; offsets before the row start clamp to the first pixel, so
            // with radius 2 that pixel counts three times.
            for (int i = -radius; i <= radius; i++) {
                int rgb = input[index + clampIndex(i, 0, width-1)];
                ta += (rgb >> 24) & 0xff;
                tr += (rgb >> 16) & 0xff;
                tg += (rgb >> 8) & 0xff;
                tb += rgb & 0xff;
            }

            for (int x = 0; x < width; x++) {
                output[outIndex] = (divide[ta] << 24) | (divide[tr] << 16) | (divide[tg] << 8) | divide[tb];
                // Slides the window: adds the pixel entering at x+radius+1 and drops the one
                // leaving at x-radius, both clamped to the row so edge pixels repeat.
                int i1 = x + radius + 1;
                if (i1 > widthMinus1) {
                    i1 = widthMinus1;
                }
                int i2 = x - radius;
                if (i2 < 0) {
                    i2 = 0;
                }
                int rgb1 = input[index + i1];
                int rgb2 = input[index + i2];

                // Alpha is shifted before masking because its byte holds the sign bit; the other
                // channels subtract masked values and shift the exact difference, which keeps its
                // sign.
                ta += ((rgb1 >> 24) & 0xff) - ((rgb2 >> 24) & 0xff);
                tr += ((rgb1 & 0xff0000) - (rgb2 & 0xff0000)) >> 16;
                tg += ((rgb1 & 0xff00) - (rgb2 & 0xff00)) >> 8;
                tb += (rgb1 & 0xff) - (rgb2 & 0xff);
                outIndex += height;
            }
            index += width;
        }
    }
 
    public BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel dstColorModel) {
        if (dstColorModel == null)
            dstColorModel = src.getColorModel();
        return new BufferedImage(dstColorModel, dstColorModel.createCompatibleWritableRaster(src.getWidth(), src.getHeight()), dstColorModel.isAlphaPremultiplied(), null);
    }

    public Rectangle2D getBounds2D(BufferedImage src) {
        return new Rectangle(0, 0, src.getWidth(), src.getHeight());
    }

    /**
     * The blur moves no pixels, so each point maps to the same coordinates.
     */
    public Point2D getPoint2D(Point2D srcPt, Point2D dstPt) {
        if (dstPt == null) {
            dstPt = new Point2D.Double();
        }
        dstPt.setLocation(srcPt.getX(), srcPt.getY());
        return dstPt;
    }

    public RenderingHints getRenderingHints() {
        return null;
    }

    public int[] getRgbPixels(BufferedImage img, int x, int y, int width, int height, int[] pixels) {
        int type = img.getType();
        // Packed int rasters are read directly; other image types go through getRGB, which
        // converts to default ARGB.
        if (type == BufferedImage.TYPE_INT_ARGB || type == BufferedImage.TYPE_INT_RGB) {
            return (int[])img.getRaster().getDataElements(x, y, width, height, pixels);
        }
        return img.getRGB(x, y, width, height, pixels, 0, width);
    }

    public void setRgbPixels(BufferedImage img, int x, int y, int width, int height, int[] pixels) {
        int type = img.getType();
        if (type == BufferedImage.TYPE_INT_ARGB || type == BufferedImage.TYPE_INT_RGB) {
                img.getRaster().setDataElements(x, y, width, height, pixels);
        } else {
                img.setRGB(x, y, width, height, pixels, 0, width);
        }
    }

    private int clampIndex(int i, int a, int b) {
        if (i < a) {
            return a;
        }
        if (i > b) {
            return b;
        }
        return i;
    }
}
