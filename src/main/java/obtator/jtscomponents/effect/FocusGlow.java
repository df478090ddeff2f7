/*
 * Paints a blurred focus glow around a target component on a translucent overlay that sits 100
 * layers above it. The overlay is enlarged by PADDING on every side so the glow can spread beyond
 * the target. paintOverlay draws the target's shape into an image, blurs it, recolours it through
 * per-channel lookup tables, blurs it again and cuts out the original shape. The result is cached
 * in glowImage, and detach, updateBounds and onTargetResized clear that cache so the next paint
 * rebuilds it.
 */
package obtator.jtscomponents.effect;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.awt.image.LookupOp;
import java.awt.image.ShortLookupTable;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

import obtator.jtscomponents.plaf.Theme;

public class FocusGlow
  extends OverlayComponent
{
  //== CLASS VARIABLES

  public  static final String            DISABLE_GLOW_KEY  = "DISABLE_FOCUS_GLOW";

  /**
   * Added to the target's layer when the overlay is placed in the layered pane, so the glow is
   * stacked above the target.
   */
  public  static final int               LAYER_OFFSET      = 100;

  /**
   * Paints the target's shape into the glow image when attachTo was given no placement.
   */
  private static final EffectRenderer    DEFAULT_STYLE     = PaintComponentRenderer.INSTANCE;

  /** Extra pixels around the focus style rendering */
  private static final int               PADDING           = 25;
  /** Number of entries in each lookup table */
  private static final int               LEVELS            = 256;

  //== INSTANCE VARIABLES

  private final BoxBlurOp innerBlur;
  private final BoxBlurOp outerBlur;
  /**
   * Red, green, blue and alpha tables for the constructor's glow color, built once by
   * fillLookupTables.
   */
  private final short[][] lookupTables = new short[4][];
  /**
   * Tables for colors set through the FloatingFocus.color client property, keyed by Color so each
   * distinct color is built once and then reused.
   */
  private final Map<Color,short[][]> tableCache = new HashMap<Color,short[][]>();
  /** Once the glow's been generated, store for later reuse */
  private       BufferedImage glowImage = null;

  //== CONSTRUCTORS

  public FocusGlow(Color glowColor,
                   int iKernelWidth, int iKernelHeight, int iBlurIterations,
                   int oKernelWidth, int oKernelHeight, int oBlurIterations)
  {
    super(LAYER_OFFSET);
    fillLookupTables(glowColor, lookupTables);
    innerBlur = new BoxBlurOp(iKernelWidth, iKernelHeight, iBlurIterations);
    outerBlur = new BoxBlurOp(oKernelWidth, oKernelHeight, oBlurIterations);
    // Zero margins make clipToViewport clip exactly to the viewport's visible rectangle.
    setMargins(0,0,0,0);

    setEnabled(false);
  }

  //--------------------

  public FocusGlow(Theme theme,
                   int iKernelWidth, int iKernelHeight, int iBlurIterations,
                   int oKernelWidth, int oKernelHeight, int oBlurIterations)
  {
    this(theme.getPalette().getFocusColor(),
         iKernelWidth, iKernelHeight, iBlurIterations,
         oKernelWidth, oKernelHeight, oBlurIterations);
  }

  //--------------------

  /** Initialize the lookup tables with the given color.
   *  goes from zero alpha to 255.
   */
  private void fillLookupTables(Color color, short[][] tables)
  {
    tables[0] = new short[LEVELS];
    tables[1] = new short[LEVELS];
    tables[2] = new short[LEVELS];
    tables[3] = new short[LEVELS];

    Color srcColor = color;
    // Every index maps red, green and blue to the given color, so every pixel takes that color;
    // alpha 0 stays 0 and any other alpha becomes 255. For example, a pixel left with alpha 3 by
    // the inner blur becomes fully opaque glow color, while a pixel with alpha 0 stays
    // transparent.
    for (int i=0; i < LEVELS; i++)
    {
      tables[0][i] = (short)srcColor.getRed();
      tables[1][i] = (short)srcColor.getGreen();
      tables[2][i] = (short)srcColor.getBlue();
      tables[3][i] = (short)((i == 0) ? 0 : 255);
    }
  }

  //== INSTANCE METHODS

  //--------------------

  /** Drop the cached glow */
  @Override
  public void detach()
  {
    glowImage = null;
    super.detach();
  }

  //--------------------

  /** @see OverlayComponent#updateBounds()
   */
  @Override
  public void updateBounds()
  {
    glowImage = null;
    super.updateBounds();
  }

  //--------------------

  /** Shifts the placement's painting by the padding around the glow.
   */
  @Override
  protected void paintPlacement(Graphics g)
  {
    // The overlay sits PADDING up and to the left of the target (see setLocation), so this shift
    // puts the placement's drawing back at the target's origin; it is undone afterwards because
    // the same Graphics then goes to paintOverlay.
    g.translate(PADDING, PADDING);
    super.paintPlacement(g);
    g.translate(-PADDING, -PADDING);
  }

  //--------------------

  @Override
  protected void paintOverlay(Graphics2D g)
  {
    if (shouldGlow(getTarget()) == false)             return;
    if (getTarget().isEnabled() == false)             return;
    if (getTarget().isFocusable() == false)           return;
    // The cached image is reused only for opaque targets; a non-opaque target has its glow rebuilt
    // on every paint.
    if ((glowImage != null) && getTarget().isOpaque())
    {
      // Reuse the cached glow
      g.drawImage(glowImage,
                  0, 0, getWidth(), getHeight(),
                  0, 0, getWidth(), getHeight(),
                  null);
      return;
    }

    // Set up custom color op
    short[][] rgba = lookupTables;
    // A Color in the target's FloatingFocus.color client property replaces the constructor's
    // color.
    if (getTarget() instanceof JComponent)
    {
      JComponent comp = (JComponent)getTarget();
      Color customColor = (Color)comp.getClientProperty("FloatingFocus.color");
      if (customColor != null)
      {
        rgba = tableCache.get(customColor);
        if (rgba == null)
        {
          rgba = new short[4][];
          fillLookupTables(customColor, rgba);
          tableCache.put(customColor, rgba);
        }
      }
    }
    // The target's shape is drawn at the PADDING offset so the blur has room to spread on every
    // side.
    glowImage = getGraphicsConfiguration().createCompatibleImage(getWidth(), getHeight(), Transparency.TRANSLUCENT);

    Graphics2D gla = glowImage.createGraphics();
    gla.setFont((getTarget() != null) ? getTarget().getFont() : getFont());
    gla.clipRect(0, 0, glowImage.getWidth(), glowImage.getHeight());
    gla.translate(PADDING, PADDING);
    if (getPlacement() != null)
    {
      getPlacement().paint(gla, getTarget());
    }
    else DEFAULT_STYLE.paint(gla, getTarget());
    gla.dispose();
    BufferedImage filtered = getGraphicsConfiguration().createCompatibleImage(getWidth(), getHeight(), Transparency.TRANSLUCENT);
    // The inner blur spreads the shape's alpha outward, the lookup turns every touched pixel into
    // solid glow color, and the outer blur then softens this widened, hard-edged silhouette.
    innerBlur.filter(glowImage, filtered);
    LookupOp lutOp = new LookupOp(new ShortLookupTable(0, rgba), null);
    lutOp.filter(filtered, filtered);
    outerBlur.filter(filtered, filtered);
    Graphics2D gfi = filtered.createGraphics();
    // DstOut erases the glow wherever the original shape was drawn, so only the halo outside the
    // target remains.
    gfi.setComposite(AlphaComposite.DstOut);
    gfi.drawImage(glowImage,
                  0, 0, getWidth(), getHeight(),
                  0, 0, getWidth(), getHeight(),
                  null);
    // The finished glow replaces the plain drawing as the cache, so a later paint of an opaque
    // target draws it directly.
    glowImage = filtered;
    g.drawImage(glowImage,
                0, 0, getWidth(), getHeight(),
                0, 0, getWidth(), getHeight(),
                null);
  }

  //--------------------

  /** Tests the given component's properties.
   */
  private boolean shouldGlow(Component comp)
  {
    // A non-Swing component has no client properties and always glows; a JComponent glows unless
    // DISABLE_GLOW_KEY holds Boolean.TRUE.
    if ((comp instanceof JComponent) == false)      return true;
    Boolean disabled = (Boolean)((JComponent)comp).getClientProperty(DISABLE_GLOW_KEY);
    if (disabled == null)     return true;
    if (disabled)             return false;
    return true;
  }

  //--------------------

  @Override
  public void setSize(int width, int height)
  {
    // Adds PADDING to each side: a 100 by 30 size becomes 150 by 80.
    super.setSize(width+PADDING+PADDING, height+PADDING+PADDING);
  }

  //--------------------

  /** Causes the owner's focus glow to shift towards the NW (upper left) direction.
   */
  @Override
  public void setLocation(int x, int y)
  {
    // Paired with setSize, this keeps the padded overlay centred on the target: a target at (10,
    // 10) puts the overlay at (-15, -15).
    super.setLocation(x-PADDING, y-PADDING);
  }

  //--------------------

  /** Invalidate the cached "glow"
   */
  @Override
  public void onTargetResized(ComponentEvent ce)
  {
    glowImage = null;
    super.onTargetResized(ce);
  }
}
