/*
 * Paints Swing buttons as rounded, see-through shapes on top of the Metal button delegate, with
 * one shared delegate for every button. installUI makes the button non-opaque, installs a shared
 * padding border and adds the shared FloatingFocusManager focus listener, and uninstallUI undoes
 * those three steps. update draws everything itself before handing text and icon to paint: an
 * optional background, a rollover-shaded rounded body, a gradient highlight, outline and focus
 * rings, the pressed state and a default-button ring. Many branches depend on
 * ThemeManager.getKey() being non-null, which is read again on every call. Colors come from the
 * current accent palette.
 */
package obtator.jtscomponents.plaf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalButtonUI;

import jxmlable.DontObfuscate;
import obtator.jtscomponents.effect.FloatingFocusManager;
import obtator.jutils.ColorUtils;

public class LauncherRoundedButtonUI extends MetalButtonUI implements DontObfuscate {
   
    /**
     * Client property written by setRolloverAlways and read by isRolloverAlways; when true, update
     * still paints the body of a button whose content area is not filled while the mouse is over
     * it.
     */
    private final static String ROLLOVER_ALWAYS_KEY = "Button.showRolloverAlways";
   
    /**
     * Returned by createUI for every button, so the delegate holds no per-button state; anything
     * per button has to live on the component, as the rollover client property does.
     */
    private final static LauncherRoundedButtonUI INSTANCE = new LauncherRoundedButtonUI();
   
    public final static int CORNER_RADIUS = 12;

    /**
     * The first of the four borders pads the label by 1 px top, 9 px left, 2 px bottom and 9 px
     * right; the other three add no insets. This one static instance is put on every button.
     */
    private static final Border ROUNDED_BORDER = new ButtonStateBorder(
            BorderFactory.createEmptyBorder(1, 9, 2, 9),
            BorderFactory.createEmptyBorder(),
            BorderFactory.createEmptyBorder(),
            BorderFactory.createEmptyBorder());
    
    /**
     * Swing asks for a delegate per component; handing back the shared instance is why installUI
     * and uninstallUI only touch the component passed in.
     */
    public static ComponentUI createUI(JComponent value) {
        return INSTANCE;
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        // A non-opaque button keeps Swing from clearing a full rectangle behind it, so the rounded
        // corners show the parent; update then fills the rectangle only if something later makes
        // the button opaque again.
        c.setOpaque(false);
        c.setBorder(ROUNDED_BORDER);
        // The same singleton listener is added here and removed in uninstallUI, so removal matches
        // the instance that was added.
        c.addFocusListener(FloatingFocusManager.getInstance());
    }

    @Override
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        c.setOpaque(true);
        // Restores the look-and-feel default from UIManager, not whatever border the button had
        // before installUI.
        c.setBorder(UIManager.getBorder("Button.border"));
        c.removeFocusListener(FloatingFocusManager.getInstance());
    }

    public static void setRolloverAlways(JComponent c, boolean flag) {
        c.putClientProperty(ROLLOVER_ALWAYS_KEY, flag);
    }

    /**
     * With a theme key set, this is true only when the property holds Boolean.TRUE; a missing or
     * non-Boolean value gives false. Without a key, any Boolean value, even FALSE, gives true.
     */
    public static boolean isRolloverAlways(JComponent c) {
        Object obj = c.getClientProperty(ROLLOVER_ALWAYS_KEY);
        boolean WRAP = obtator.jtscomponents.plaf.ThemeManager.getKey() != null;

        boolean flag = obj instanceof Boolean;
        if( WRAP )
            flag = flag && ((Boolean) obj).booleanValue();
        return flag;
    }

    @Override
    public void update(Graphics g, JComponent c) {
        boolean WRAP = obtator.jtscomponents.plaf.ThemeManager.getKey() != null;
        AbstractButton b = (AbstractButton) c;
        ButtonModel model = b.getModel();
        
        Graphics2D g2 = (Graphics2D) g;
        // Checks whether text and background are too close in contrast; with a theme key, the
        // foreground is swapped for its inverse if that reads better. The swap is written to the
        // component, so later calls start from the inverted color.
        boolean flag = ColorUtils.isLowContrast(c.getForeground(), c.getBackground());
        if( WRAP ) {
            if (flag && !ColorUtils.isLowContrast(ColorUtils.invert(c.getForeground()), c.getBackground()))
                c.setForeground(ColorUtils.invert(c.getForeground()));
            flag = c.isOpaque();
        } 
        if( WRAP ) {
            if (flag) {
                g.setColor(ThemeManager.getCurrentAccentPallet().getBackgroundColor());
                g.fillRect(0, 0, c.getWidth(), c.getHeight());
            }
            flag = c.isEnabled();
        } 
        boolean flag1;
        painting: {
            if( WRAP ) {            
                if (!flag) {
                    g.setColor(ThemeManager.getCurrentAccentPallet().getDisabledColor()); 
                    // A disabled button gets a flat rounded box in the palette's disabled color,
                    // and the rest of the painting block is skipped.
                    PlafPainter.fillRoundedBox(g, 0, 0, c.getWidth(), c.getHeight());
                    break painting;
                }
                flag = isRolloverEnabled(b);
            } 
            if (flag) {
                paintOutline(g2, b);
                if( WRAP )
                    break painting;
            }
            Color color = c.getBackground();
            flag1 = model.isRollover();
            if( WRAP ) {
                // On rollover, a dark background is moved with deriveColor at 0.70 and a light one
                // is scaled by 0.6, so the hover shade shifts in a direction that depends on
                // brightness.
                if (flag1)
                    if (isDark(color))
                        color = deriveColor(color, 0.70f);
                    else
                        color = ColorUtils.scale(color, 0.6f);
                // fill only when the content area is filled, or when the rollover is always shown
                flag1 = b.isContentAreaFilled();
                if (!flag1 && !(model.isRollover() && isRolloverAlways(c)))
                    break painting;
                g.setColor(color);
                PlafPainter.fillRoundedBox(g, 0, 0, c.getWidth(), c.getHeight());
                flag1 = model.isRollover();
            }
            // The highlight runs from a bright or pale top color to a faint or clear end color,
            // depending on rollover.
            Color color1 = flag1 ? PlafPainter.brightHighlight : PlafPainter.paleHighlight;
            Color color2 = model.isRollover() ? PlafPainter.faintHighlight : PlafPainter.clearWhite;
            Shape shape = g.getClip();
            if( WRAP ) {
                // The gradient and clip cover the first 5/8 of the longer side. A 100x24 button
                // gets a vertical gradient and clip over rows 0 to 15 (24*5/8 = 15); a 20x40
                // button gets a horizontal one over columns 0 to 12.
                if (c.getWidth() > c.getHeight()) {
                    g2.setPaint(new GradientPaint(0, 0, color1, 0, c.getHeight() * 5 / 8, color2));
                    g.clipRect(0, 0, c.getWidth(), c.getHeight() * 5 / 8);
                } else {
                    g2.setPaint(new GradientPaint(0, 0, color1, c.getWidth() * 5 / 8, 0, color2));
                    g.clipRect(0, 0, c.getWidth() * 5 / 8, c.getHeight());
                }
            }
            PlafPainter.fillRoundedBox(g, 0, 0, c.getWidth(), c.getHeight());
            // Restores the clip saved above, so the rings and text drawn afterwards are not cut to
            // the highlight band.
            g.setClip(shape);
         
            // Draw the focus ring
            if( WRAP ) {
                if( ! UIManager.getBoolean("Button.renderButtonOutline") ){
                    // When the look and feel does not ask for outlines, the ring is drawn only on
                    // very bright backgrounds (brightness above 230), where the body alone would
                    // not stand out.
                    if( ColorUtils.brightness(c.getBackground()) > 230 ){ // Draw focus ring around whitish buttons
                        g.setColor( ThemeManager.getCurrentAccentPallet().getOutlineColor() );    
                        PlafPainter.drawFocusRing(g, 0, 0, c.getWidth(), c.getHeight());
                    }
                } else {
                    g.setColor( ThemeManager.getCurrentAccentPallet().getOutlineColor() );
                    PlafPainter.drawFocusRing(g, 0, 0, c.getWidth(), c.getHeight());
                }
            } else 
                PlafPainter.drawFocusRing(g, 0, 0, c.getWidth(), c.getHeight());
        }
        
        flag1 = model.isSelected();
        if( WRAP ) {
            // draw the pressed state
            if (flag1) {
                // The pressed fill and the 2 px ring that follows go on top of the normal body;
                // the stroke set here stays on g for the rest of update and for paint.
                paintButtonPressed(g, b);
                g2.setPaint(new GradientPaint(0, 0, Color.DARK_GRAY, 0, c.getHeight(), Color.GRAY));
                ((Graphics2D) g).setStroke(new BasicStroke(2.0f));
                PlafPainter.drawFocusRing(g, 0, 0, c.getWidth(), c.getHeight());
            }
            flag1 = b instanceof JButton;
        } 
        // With a theme key, only an enabled JButton that is the default button gets the accent
        // ring; any other button goes straight to paint for its label and icon.
        if( WRAP ) {
            if (!flag1) {
                paint(g, c);
                return;
            }
            flag1 = ((JButton) b).isDefaultButton();
        } 
        if( WRAP ) {
            if (!flag1) {
                paint(g, c);
                return;
            }
            flag1 = b.isEnabled();
        } 
        // paint the default button ring
        if (flag1) {
            g.setColor(ThemeManager.getCurrentAccentPallet().getAccentColor());
            g2.setStroke(new BasicStroke(3.0f));
            // The 3 px accent ring is inset by 1 px on each side so the wide stroke stays inside
            // the component bounds.
            PlafPainter.drawFocusRing(g, 1, 1, c.getWidth() - 2, c.getHeight() - 2);
        }
        paint(g, c);
    }

    /**
     * Returns false for every button, so with a theme key update never takes the paintOutline
     * step.
     */
    private boolean isRolloverEnabled(AbstractButton b) {
        return false;
    }

    /**
     * Determines whether a color is "dark" or not. If all three color
     * components are below 128 the color is dark.
     * 
     * @param color The color to check.
     */
    protected boolean isDark(Color color) {
        // Without a theme key, only the red component decides the result.
        boolean WRAP = obtator.jtscomponents.plaf.ThemeManager.getKey() != null;
        if( WRAP ) if (color.getRed() >= 128)
            return false;
        if( WRAP ) if (color.getGreen() >= 128)
            return false;
        if( WRAP ) return (color.getBlue() < 128);
        return (color.getRed() < 128);
        
    }

    /**
     * Does not paint a focus rectangle.
     */
    @Override
    protected void paintFocus(Graphics g, AbstractButton b,
                                   Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
        
    }

    /**
     * Paint a button in the pressed state.
     * @param g  the graphics device on which to draw.
     */
    @Override
    protected void paintButtonPressed( Graphics g, AbstractButton b ) {
        // With a theme key, nothing is drawn when the content area is not filled, so borderless
        // buttons show no pressed fill.
        boolean WRAP = obtator.jtscomponents.plaf.ThemeManager.getKey() != null;
        if( WRAP ) { 
            if( !b.isContentAreaFilled() )
                return;
        }
        Color color = b.getBackground();
        // With a theme key, dark backgrounds go through deriveColor at 0.70 and light ones are
        // scaled by 0.9; without one, both adjustments are applied in turn.
        if( WRAP ) {
            if (isDark(color))
                color = deriveColor(color, 0.70f);
            else
                color = ColorUtils.scale(color, 0.9f);
        } else
            color = ColorUtils.scale(deriveColor(color, 0.70f), 0.9f);
        g.setColor(color);
        PlafPainter.fillRoundedBox(g, 0, 0, b.getWidth(), b.getHeight());
            
        // Draw the focus ring 
        boolean flag = b instanceof JButton;

        // With a theme key, the accent ring is added only for the default JButton; without one,
        // the flag stays true for any JButton.
        if( WRAP ) {
            if (!flag) return;
            flag = ((JButton) b).isDefaultButton();
        } 
        // paint the default button ring
        if (flag) {
            g.setColor(ThemeManager.getCurrentAccentPallet().getAccentColor());
            ((Graphics2D) g).setStroke(new BasicStroke(3.0f));
            PlafPainter.drawFocusRing(g, 1, 1, b.getWidth() - 2, b.getHeight() - 2);
        }
    }

    /**
     * Draws a shaded rounded body with a black 1 px ring. It returns early when the content area
     * is not filled, and works on a copy of g so the paint and stroke set here are dropped by
     * dispose at the end.
     */
    protected void paintOutline(Graphics2D g, AbstractButton b) {
        boolean WRAP = obtator.jtscomponents.plaf.ThemeManager.getKey() != null;
        int width = b.isContentAreaFilled() ? 1 : 0;
        if( WRAP ) {
            if (width == 0)
                return;
            g = (Graphics2D) g.create();
            width = b.getWidth();
        }
        int height = b.getHeight();

        // paint rounded edge and shadow
        if( WRAP && b.getModel().isRollover()) {
            g.setColor(ThemeManager.getCurrentAccentPallet().getDarkShade());
        } else {
            g.setPaint(new GradientPaint(0, 0, ThemeManager.getCurrentAccentPallet().getLightShade(), 0, height, ThemeManager.getCurrentAccentPallet().getDarkShade()));
        }
        PlafPainter.fillRoundedBox(g, 0, 0, width - 1, height - 1);
        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke(1.0f));
        PlafPainter.drawFocusRing(g, 0, 0, width, height);

        g.dispose();
    }

    /**
     * Changes the color of the component by a certain amount.
     */
    private Color deriveColor(Color color, float amount) {
        // The amount scales the inverted color, which is then inverted back, so the change is
        // measured from the inverted end instead of from the color itself.
        return ColorUtils.invert(ColorUtils.scale(ColorUtils.invert(color), amount));
    }
}
