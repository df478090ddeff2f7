/*
 * Static helpers that build and dress Swing components. They paint a string over a text
 * component's background, create titled SmartLineBorder borders and placeholders, build read-only
 * wrapped areas from an ActionTag, add click borders with highlight, set up buttons, refresh
 * windows and repaint on focus change. The class extends UiHelper for its lock mask, sizing and
 * revalidation helpers. paintText fixes the layout options it passes to paintTextCore through
 * private constants.
 */
package obtator.trader.common;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;

import obtator.jtscomponents.ActionButton;
import obtator.jtscomponents.plaf.PlafPainter;
import obtator.jtscomponents.plaf.SmartLineBorder;
import obtator.jtscomponents.plaf.SmartLineStyle;
import obtator.jtscomponents.plaf.ThemeManager;
import obtator.trader.common.tag.ActionTag;

public class UiFactory extends UiHelper
{
    /**
     * Private, so only the static members are used.
     */
    private UiFactory()
    {
    }
    
    /*
     * Paints the background and the text of the component, aligned by the given mode
     * (2: at the given x offset, 4: right), and the caret if requested.
     */
    private static void paintTextCore(Graphics2D g, JTextComponent tc, String name, boolean hasFocus, int locale, int font)
    {
    	// A nonzero lock mask skips the background fill, the caret and the colour restore.
    	int holder = getLockMask();
        Color color = g.getColor();
        Rectangle r = new Rectangle(tc.getSize());
        
        g.setColor(tc.getBackground());
        if (holder == 0)
        {
            g.fill(r);
            if (tc.isEnabled() == true)
            {
                // Enabled components draw the text in gray, disabled ones in their disabled text
                // colour.
                g.setColor(Color.GRAY);
            }
            else
            {
                g.setColor(tc.getDisabledTextColor());
            }
        }
        else
        {
            g.setColor(tc.getDisabledTextColor());
        }
                
        // horizontal position
        Rectangle2D fi = g.getFont().getStringBounds(name, g.getFontRenderContext());
        // With lock mask 0, font 2 uses locale as the x offset and font 4 right-aligns the text.
        // For example, width 200 and a text 57.6 wide give 200 - 57 = 143. Any other value stays
        // at 0. paintText passes locale 4 and font 2, so the text starts 4 pixels in.
        int rgt = 0;
        if (holder == 0)
        {
            if (font == 2)
            {
                rgt = locale;
            }
            else if (font == 4)
            {
                rgt = r.width - (int) Math.floor(fi.getWidth());
            }
        }
        else if (font == 2)
        {
            rgt = r.width - (int) Math.floor(fi.getWidth());
        }

        // y is the string height less 5. When space is left over, the baseline sits at y plus half
        // of it. For example, height 20 and string height 15 give y 10, leftover 10 and baseline
        // 15. With no leftover space, the baseline is 75% of the height.
        double y = fi.getHeight() - UiFactory.TEXT_outrage;
        double y2 = r.height - y;
        if (holder == 0)
        {
            if (y2 > 0)
            {
                y2 = y + (y2 / 2);
            }
            else
            {
                y2 = r.height * UiFactory.H_FLIP;
            }
        }
        else
            
        {
            y2 = (y2 > 0 ? 1 : y2 == 0 ? 0 : -1) * UiFactory.H_FLIP;
        }
        PlafPainter.drawHintedString(g, name, rgt, (int)Math.round(y2)); 
        if (holder == 0)
        {
                if (hasFocus == true)
                {
                    // The caret is painted only when hasFocus is true and the component has a
                    // caret; paintText always passes true.
                    Caret caret = tc.getCaret();
                    if (holder == 0)
                    {
                        if (caret != null)
                        {
                            caret = tc.getCaret();    
                            caret.paint(g);
                        }
                    }
                    else
                    {
                        caret.paint(g);
                    }
                }
                        // Restores the Graphics colour read on entry, so callers see it unchanged.
                        g.setColor(color);
        }
    }
    public static void paintText(Graphics2D g, JTextComponent tc, String name)
    {
        paintTextCore(g, tc, name, UiFactory.FOCUSED, UiFactory.TEXT_LOCUS, UiFactory.ALIGN);
    }

    /**
     * Fixed options for paintText: focused, x offset 4, alignment mode 2, fallback baseline at 75%
     * of the height, and 5 pixels taken off the string height.
     */
    private static final boolean FOCUSED = true;
    private static final int TEXT_LOCUS = 4;
    private static final int ALIGN = 2;
    private static final double H_FLIP = 0.75;
    private static final double TEXT_outrage = 5.0;

	private static SmartLineBorder defaultStyledText(String title)
    {
        return createStyledText(title, SmartLineStyle.defaultStyle);
    }

    private static SmartLineBorder createStyledText(String title, SmartLineStyle style)
    {
        return new SmartLineBorder(title, style);
    }
    
    public static SmartLineBorder styledText(String title)
    {
        return defaultStyledText(title);
    }

    public static JComponent createPlaceholder()
    {
        return new EmptyComponent();
    }
    
	/**
	 * width is counted in columns. The area is transparent, unfocusable and wraps at word
	 * boundaries. tag must not be null, since its text is read first.
	 */
	public static JTextArea createTagArea(ActionTag tag, int width)
    {
        JTextArea area = new JTextArea(tag.getText());
        area.setColumns(width);
        area.setEditable(false);
        area.setFocusable(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setOpaque(false);
        return area;
    }
    
    public static void addClickBorder(JComponent component, ActionListener listener)
    {
        // This 1-pixel empty border has the same insets as the 1-pixel line border, so toggling
        // between them does not shift the content.
        Border baseBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);

        // The accent colour is read once and held in the line border, so a later theme change does
        // not alter this highlight.
        Color color = ThemeManager.getCurrentAccentPallet().getAccentColor();
        Border highlightBorder = BorderFactory.createLineBorder(color);
        // Replaces any border the component already had.
        component.setBorder(baseBorder);
        component.addMouseListener(new BorderToggleListener(listener, highlightBorder, baseBorder, component));
    }

    /** Sets a button up the way every action button looks: small margins, at least the standard height. */
    public static void configureButton(ActionButton button)
    {
        equalizeButtonSize(button);
    }

    /** Lays the window out again after a size change of one of its borders. */
    public static void refreshWindow(Window window)
    {
        if (window != null) {
            revalidateComponent(window);
            window.repaint();
        }
    }

    /** Repaints the refreshee whenever the field gains or loses the focus. */
    public static void registerField(final JComponent refreshee, JTextField field)
    {
        // The anonymous listener holds refreshee, which stays reachable for as long as the field
        // keeps the listener.
        field.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                refreshee.repaint();
            }

            @Override
            public void focusLost(FocusEvent e) {
                refreshee.repaint();
            }
        });
    }
}
