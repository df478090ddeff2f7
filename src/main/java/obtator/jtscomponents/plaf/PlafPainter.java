/*
 * Static painting helpers for the look and feel: two- and three-stop gradient fills, antialiased
 * rounded outlines and fills, arrow triangles, and text drawn with the desktop's font rendering
 * hints. Title bars are painted according to the UIManager's RootPane.titleStyle string. Graphics
 * arguments are cast to Graphics2D, so callers must pass one. Static state covers a one-shot flag
 * that limits the missing-style warning to one report, and a desktop hints map read once and then
 * cached. Antialiasing is turned on around each shape and afterwards set to the default value, not
 * to the caller's earlier setting.
 */
package obtator.jtscomponents.plaf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.geom.GeneralPath;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.metal.MetalLookAndFeel;

import obtator.jutils.ColorUtils;
import obtator.jutils.Reporter;

public final class PlafPainter
{
  /**
   * The alpha of 55 out of 255 keeps this shadow and lightHighlight translucent, so they darken or
   * lighten whatever is already painted underneath.
   */
  public static final Color dimShadow = new Color(0,0,0,55);
  public static final Color lightHighlight = new Color(255,255,255,55);
  public static final Color transparent = new Color(0,0,0,0);
  public static final Color paleHighlight = new Color(255,255,255,155);
  public static final Color clearWhite = new Color(255,255,255,0);
  public static final Color brightHighlight = new Color(255,255,255,224);
  public static final Color faintHighlight = new Color(255,255,255,16);
  /**
   * Cleared after the first missing-title-style report, so later paints stay silent.
   */
  public static boolean titleStyleWarned = true; ;
  /**
   * Becomes false after the first lookup even when the toolkit returns null, so a null result is
   * cached as well.
   */
  public static boolean desktopHintsPending = true; ;
  public static Map desktopHints = null;

  /**
   * fillRoundedBox uses this arc as given. drawFocusRing goes through drawRoundRectInset, which
   * subtracts 2, giving an arc of 10.
   */
  public static final int DEFAULT_ARC_SIZE = 12;

  private PlafPainter()
  {
  }

  /**
   * Fills from (0,0) at the component's size, as paintThreeToneComponent does. The results match
   * wherever the component sits within its parent.
   */
  public static void paintTwoToneComponent(Graphics graphics, JComponent c, Color color1, Color color2)
  {
    PlafPainter.paintTwoToneRect(graphics, new Rectangle(c.getSize()), color1, color2);
  }

  public static void paintThreeToneComponent(Graphics graphics, JComponent c, Color color1, Color color2, Color color3)
  {
    Rectangle rect = new Rectangle(c.getSize());
    PlafPainter.paintThreeToneRect(graphics, rect, color1, color2, color3);
  }

  public static void paintTwoToneRect(Graphics graphics, Rectangle r, Color color1, Color color2)
  {
    Graphics2D g = (Graphics2D)graphics;
    // Example: with height 21, half is 10. Rows 0 to 9 blend color1 into color2, and the remaining
    // 11 rows blend back to color1.
    int half = r.height / 2;
    GradientPaint gp1 = new GradientPaint(r.x, r.y, color1, r.x, r.y + half, color2);
    g.setPaint(gp1);
    g.fillRect(r.x, r.y, r.width, half);
    GradientPaint gp2 = new GradientPaint(r.x, r.y + half, color2, r.x, r.y + r.height, color1);
    g.setPaint(gp2);
    g.fillRect(r.x, r.y + half, r.width, r.height - half);
  }

  public static void paintThreeToneRect(Graphics graphics, Rectangle r, Color color1, Color color2, Color color3)
  {
    Graphics2D g = (Graphics2D)graphics;
    // Only the first band is a third of the height. For height 30, the first 10 rows go from
    // color1 to color2 and the other 20 rows go from color2 to color3.
    int half = (int)(r.getHeight() / 3);
    GradientPaint gp1 = new GradientPaint(r.x, r.y, color1, r.x, r.y + half, color2);
    g.setPaint(gp1);
    g.fillRect(r.x, r.y, r.width, half);
    GradientPaint gp2 = new GradientPaint(r.x, r.y + half, color2, r.x, r.y + r.height, color3);
    g.setPaint(gp2);
    g.fillRect(r.x, r.y + half, r.width, r.height - half);
  }

  public static void drawRoundRectBorder(Graphics g, int x, int y, int w, int h, int arc)
  {
    drawRoundRectStroke(g, x, y, w, h, arc, 2.0f);
  }

  public static void drawRoundRectStroke(Graphics g, int x, int y, int w, int h, int arc, float strokeSize)
  {
    Graphics2D g2 = (Graphics2D)g;
    // The caller's stroke is saved here and restored at the end, so the wider outline stroke does
    // not leak out.
    Stroke stroke = g2.getStroke();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setStroke(new BasicStroke(strokeSize));
    // Drawing at w - 1 by h - 1 keeps the outline's right and bottom edges inside a w by h area.
    g2.drawRoundRect(x, y, w - 1, h - 1, arc, arc);
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
    g2.setStroke(stroke);
  }

  public static void fillUpArrow(Graphics2D g, int w, int h)
  {
    GeneralPath arrow = new GeneralPath();
    // Every point is scaled from w and placed from the origin. Example: with w 20, the apex is at
    // (10,7) and the base runs from (5,14) to (15,14).
    float offset = 0.35f * w;
    float dim = 0.5f * w;
    float earHeight = 0.35f * w;
    float earWidth = 0.5f * w;
    arrow.moveTo(dim, offset);
    arrow.lineTo(dim + earWidth/2, offset + earHeight);
    arrow.lineTo(dim - earWidth/2, offset + earHeight);
    g.fill(arrow);
  }

  public static void fillDownArrow(Graphics2D g, int w, int h)
  {
    GeneralPath arrow = new GeneralPath();
    float offset = 0.35f * w;
    float dim = 0.5f * w;
    float earHeight = 0.35f * w;
    float earWidth = 0.5f * w;
    // Mirrors the up arrow from the bottom edge. With w 20 and h 30, the apex is at (10,23) and
    // the base lies at y 16.
    arrow.moveTo(dim, h - offset);
    arrow.lineTo(dim + earWidth/2, h - (offset + earHeight));
    arrow.lineTo(dim - earWidth/2, h - (offset + earHeight));
    g.fill(arrow);
  }

  public static void drawFocusRing(Graphics g, int x, int y, int w, int h)
  {
    drawRoundRectInset(g, x, y, w, h, DEFAULT_ARC_SIZE);
  }

  public static void fillRoundedBox(Graphics g, int x, int y, int w, int h)
  {
    fillRoundRect(g, x, y, w, h, DEFAULT_ARC_SIZE);
  }

  public static void drawRoundRectInset(Graphics g, int x, int y, int w, int h, int arc)
  {
    Graphics2D g2 = (Graphics2D)g;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    // Shrinking the arc by 2 keeps the corners inside those of a box filled with the full arc.
    g2.drawRoundRect(x, y, w - 1, h - 1, arc - 2, arc - 2);
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
  }
  public static void fillRoundRect(Graphics g, int x, int y, int w, int h, int arc)
  {
    Graphics2D g2 = (Graphics2D)g;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.fillRoundRect(x, y, w, h, arc, arc);
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
  }

  public static void fillRectAntialiased(Graphics g, int x, int y, int w, int h)
  {
    Graphics2D g2 = (Graphics2D)g;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.fillRect(x, y, w, h);
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
  }

  public static void paintTitleBar(Color titleColour, boolean selected, Rectangle bounds,
                                   Graphics2D g)
  {
    // warn only once when the title style is missing
    if (UIManager.getString("RootPane.titleStyle") == null && titleStyleWarned) {
      Reporter.logInfo("UIKeys.ROOT_PANE_TITLE_STYLE has not been set within the UIManager");
      Reporter.logInfo("Current LAF is: " + UIManager.getLookAndFeel());
      Reporter.logInfo("Current Theme is: " + MetalLookAndFeel.getCurrentTheme().getName());
      Reporter.logError("UIKeys.ROOT_PANE_TITLE_STYLE has not been set within the UIManager", null);
      titleStyleWarned = false;
    }

    // Only the classic style sets its own horizontal gradient. Otherwise the fill below uses
    // whatever paint g already holds. In the unselected classic case, the
    // RootPane.unselectedTitleBackground color must be defined, since brighter() is called on it.
    if (isClassicTitleStyle()) {
      if (selected) {
        g.setPaint(new GradientPaint(bounds.x, bounds.y, titleColour,
                           bounds.x + bounds.width, bounds.y,
                           UIManager.getColor("RootPane.titleBackgroundLight")));
      }
      else {
        g.setPaint(
          new GradientPaint(bounds.x, bounds.y,
                            UIManager.getColor("RootPane.unselectedTitleBackground"),
                            bounds.x + bounds.width, bounds.y,
                            UIManager.getColor("RootPane.unselectedTitleBackground").
                            brighter()));
      }
    }

    g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
    // The xp_vista style returns right after its shading, so it never also gets the unix shadow.
    boolean needsTitleShade = isXpVistaTitleStyle();

    if (needsTitleShade) {
      paintTitleShading(bounds, g);
      return;
    }

    if ( isUnixTitleStyle()) {
      // Darkens the lowest 30% of the bar, fading from translucent black at the bottom edge to
      // clear at 70% of the height.
      g.setPaint( new GradientPaint( 0.0f, bounds.y + bounds.height, ColorUtils.withAlpha( Color.BLACK, 100),
                 0.0f, bounds.y + bounds.height*0.7f, PlafPainter.transparent));
      g.fillRect( bounds.x, (int)(bounds.y + bounds.height*0.7), bounds.width, (int)(bounds.height*0.3));
    }
  }

  public static boolean isAppleTitleStyle()
  {
    return "apple".equals(UIManager.getString("RootPane.titleStyle"));
  }

  public static boolean isUnixTitleStyle()
  {
    return "unix".equals( UIManager.getString( "RootPane.titleStyle"));
  }

  public static boolean isXpVistaTitleStyle()
  {
    return "xp_vista".equals(UIManager.getString("RootPane.titleStyle"));
  }

  public static boolean isClassicTitleStyle()
  {
    return "classic".equals(UIManager.getString("RootPane.titleStyle"));
  }

  public static void paintTitleBarBand(Graphics2D g, int x, int y, int w, int h, boolean shadow)
  {
    Rectangle rect = new Rectangle(x, y, w, h);
    paintTitleBandGradient(rect, g, shadow);
  }

  public static void paintTitleBandGradient(Rectangle r, Graphics2D g, boolean shadow)
  {
    Color top = shadow? dimShadow : lightHighlight;
    Color bottom = shadow? lightHighlight : dimShadow;
    g.setPaint(new GradientPaint(0, r.y, top, 0, r.y + r.height, bottom));
    PlafPainter.fillRoundedBox(g, r.x, r.y, r.width, r.height);
  }

  public static void paintTitleShading(Rectangle bounds, Graphics2D g)
  {
    // Three bands shade the bar: the top 30%, the middle 30% to 60%, and the bottom 25%. The band
    // from 60% to 75% stays unshaded. For height 20, the shaded rows are 0 to 5, 6 to 11 and 15 to
    // 19.
    g.setPaint(new GradientPaint(0.0f, bounds.y, transparent, 0.0f,
                                 bounds.y + bounds.height * 0.25f, dimShadow));
    g.fillRect(bounds.x, bounds.y, bounds.width,
               (int)(0.3 * bounds.height));

    g.setPaint(new GradientPaint(0.0f,
                                 bounds.y + bounds.height * 0.3f, dimShadow, 0.0f,
                                 bounds.y + bounds.height * 0.6f, transparent));
    g.fillRect(bounds.x, (int)(bounds.y + bounds.height * 0.3),
               bounds.width, (int)(bounds.height * 0.3));

    g.setPaint(new GradientPaint(0.0f, bounds.y + bounds.height,
                                 dimShadow, 0.0f,
                                 bounds.y + bounds.height * 0.75f, transparent));
    g.fillRect(bounds.x, (int)(bounds.y + bounds.height * 0.75),
               bounds.width, (int)(bounds.height * 0.25));
  }

  public static Map loadDesktopHints()
  {
    // The toolkit is asked only once. Later calls return the cached map, whether or not the first
    // lookup found one.
    if( desktopHintsPending) {
      desktopHints = (Map) Toolkit.getDefaultToolkit()
          .getDesktopProperty("awt.font.desktophints");
      desktopHintsPending = false;
    }
    return desktopHints;
  }

  public static void applyDesktopHints(Graphics graphics)
  {
    // The repeated call only reads the cached map, so it costs no second toolkit query.
    if (loadDesktopHints() != null)
    {
      ((Graphics2D)graphics).addRenderingHints(loadDesktopHints());
    }
  }

  public static void drawHintedString(Graphics graphics, String s, int x, int y)
  {
    applyDesktopHints(graphics);
    graphics.drawString(s, x, y);
  }

  public static void drawMnemonicString(Graphics graphics, String s, int keypos, int x, int y)
  {
    applyDesktopHints(graphics);
    BasicGraphicsUtils.drawString(graphics, s, keypos, x, y);
  }

  public static void drawUnderlinedString(Graphics graphics, String s, int keypos, int x, int y)
  {
    applyDesktopHints(graphics);
    // keypos picks the character to underline, as the mnemonic index does in the checkbox text
    // drawing.
    BasicGraphicsUtils.drawStringUnderlineCharAt(graphics, s, keypos, x, y);
  }

  public static boolean matchesTitleStyle(String style)
  {
    // The result is true only when the argument is "classic" and the current UIManager title style
    // is "apple"; any other argument gives false at once.
    if (!"classic".equals(style))
      return false;

    return isAppleTitleStyle();
  }
}
