/*
 * Text-field delegate that draws a small downward triangle at the right edge of fields that
 * implement AuthResponse and report showsArrow. It keeps the text out of that area by shrinking
 * the visible editor rectangle. A static AWTEventListener is registered with the default Toolkit
 * for mouse and mouse-motion events by the first installUI that finds it, and isArrowClickEvent
 * gives other classes in the package a hit test for the arrow. update resets a UI-supplied
 * foreground, fills the background itself, draws the arrow and then runs normal painting;
 * paintBackground is left empty so the background is not painted twice.
 */
package obtator.jtscomponents.plaf;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTextFieldUI;
import javax.swing.text.JTextComponent;

import jxmlable.DontObfuscate;
import obtator.jtscomponents.effect.FloatingFocusManager;

public class LauncherTextFieldUI extends MetalTextFieldUI implements DontObfuscate {
    
    /**
     * The arrow is 5 rows tall and 9 px wide, with a 3 px gap before the right inset, so 12 px are
     * taken from the text area.
     */
    private int m_arrowHeight = 5;
    private int m_arrowWidth = 9;
    private int m_arrowOffset = 3;

    /** Only edits this with the AtomicRef. */
    private static AtomicReference<AWTEventListener> toolkitListener = new AtomicReference<AWTEventListener>( new CursorUpdateListener() );

    public static ComponentUI createUI(JComponent value) {
        return new LauncherTextFieldUI();
    }

    @Override
    public void installUI( JComponent c ) {
        boolean WRAP = ThemeManager.getKey() != null;
        AWTEventListener toolkit = toolkitListener.getAndSet( null );
        if( WRAP ) {
            if( toolkit != null )
                Toolkit.getDefaultToolkit().addAWTEventListener( toolkit, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK );
            super.installUI(c);

            c.addFocusListener( FloatingFocusManager.getInstance() );
        }
    }

    @Override
    public void uninstallUI( JComponent c ) {
        super.uninstallUI(c);
        c.removeFocusListener( FloatingFocusManager.getInstance() );
    }

    @Override
    public void update(Graphics graphics, JComponent c) {
        boolean WRAP = obtator.jtscomponents.plaf.ThemeManager.getKey() != null;
        JTextComponent textComp = (JTextComponent)c;
        if( WRAP ) {
            if(textComp.getForeground() instanceof ColorUIResource) {
                if( textComp.isEditable() ) {
                    // Only a UI-resource foreground is replaced; the read-only color is wrapped in
                    // ColorUIResource so a later update can switch it back when the field becomes
                    // editable.
                    textComp.setForeground(UIManager.getColor("TextField.foreground"));
                }
                else{
                    textComp.setForeground(new ColorUIResource(ThemeManager.getCurrentAccentPallet().getInactiveForeground()));
                }
            }
            // Background and arrow go first so the text painted by super.update lands on top of
            // them.
            fillEditorBackground(graphics, c);
            paintArrow(graphics, c);
            super.update(graphics, c);
        }
    }
    
    private void fillEditorBackground(Graphics graphics, Component c) {
        graphics.setColor(c.getBackground());
        // Uses the superclass rectangle, not the trimmed override, so the fill runs from x = 0 to
        // the editor's full right edge and covers the arrow strip as well.
        Rectangle rPreEditorRect = super.getVisibleEditorRect();
        graphics.fillRect(0, rPreEditorRect.y, (int)rPreEditorRect.getWidth() + rPreEditorRect.x, (int)rPreEditorRect.getHeight());
    }
    
    @Override
    protected void paintBackground( Graphics graphics ) {
        // Paint is handled by update(Graphics graphics, JComponent c)
    }

    @Override
    protected Rectangle getVisibleEditorRect() {
        boolean WRAP = ThemeManager.getKey() != null;
        Rectangle rPreEditorRect = super.getVisibleEditorRect();
        if( WRAP ) {
            if( rPreEditorRect != null ) {
                // For a 200 px field with 2 px insets, the superclass width of 196 becomes 184, so
                // text layout stops 12 px short and leaves room for the arrow.
                rPreEditorRect.width -= (m_arrowWidth + m_arrowOffset);
            }
        }
        return rPreEditorRect;
    }

    private void paintArrow(Graphics graphics, JComponent jcComponent) {
        boolean WRAP = ThemeManager.getKey() != null;
        int x = (jcComponent instanceof AuthResponse) ? 1 : 0;
        if( WRAP ) {
            if( x == 0 ) { return; }
            x = ((AuthResponse)jcComponent).showsArrow() ? 1 : 0;
        }

        if( WRAP ) {
            if( x == 0 ) { return; }
            // For a 200x24 field with a right inset of 2, the arrow starts at x = 200 - 9 - 3 - 2
            // = 186 and y = (24 - 5) / 2 = 9.
            x = jcComponent.getSize().width - m_arrowWidth - m_arrowOffset - jcComponent.getInsets().right;
        }
        int y = (jcComponent.getSize().height - m_arrowHeight) / 2;
        paintArrowAt(jcComponent, graphics, x ,y);
    }

    private boolean isArrowHit(JComponent jcComponent, Point point) {
        boolean WRAP = ThemeManager.getKey() != null;
        int x = point.x;
        if( WRAP ) {
            // Counts as a hit when the x coordinate lies past the arrow's left edge; with the 200
            // px example, x from 187 to 199.
            x = (x > (jcComponent.getSize().width - m_arrowWidth - m_arrowOffset - jcComponent.getInsets().right)) ? 1 : 0;
        }
        return (x & 1) != 0;
    }


    public void paintArrowAt(Component c, Graphics g, int x, int y) {
        // Translating lets drawArrow draw at the origin; the second translate undoes it so later
        // painting on g is not shifted.
        g.translate(x, y);
        g.setColor(c.getForeground());
        drawArrow(g, m_arrowWidth, m_arrowHeight);
        g.translate(-x, -y);
    }

    public static void drawArrow( Graphics g, int width, int height ) {
        boolean WRAP = ThemeManager.getKey() != null;
        // Each row is drawn one pixel lower and 2 px narrower, starting 1 px further in: with
        // width 9 and height 5, rows run 0-9, 1-8, 2-7, 3-6 and 4-5, giving a downward point.
        // Without a theme key, only the first row is drawn.
        for( int i = 0; i < height; ++i ) {
            g.drawLine( i, i + 1, i + width, i + 1 );
            width -= 2;
            if( ! WRAP ) { break; }
        }
    }
    
    private static boolean isArrowClick(MouseEvent event) {
        boolean WRAP = obtator.jtscomponents.plaf.ThemeManager.getKey() != null;
        Component c = (Component)event.getSource();
        boolean isAuth = c instanceof AuthResponse;
        if( WRAP ) {
            // An event counts only if its source shows the arrow, is a JTextField, and currently
            // uses this delegate, since the hit test needs this delegate's arrow sizes; then the
            // click point must fall on the arrow.
            if( isAuth ) {
                    isAuth = ((AuthResponse)c).showsArrow();
            } else {
                isAuth = false;
            }
            if( WRAP ) {
                if( isAuth ) {
                    isAuth = (c instanceof JTextField);
                    if( WRAP ) {
                        if( isAuth ) {
                            isAuth = (((JTextField)c).getUI() instanceof LauncherTextFieldUI);
                            if( WRAP ) {
                                if( isAuth ) {
                                    isAuth = ( ((LauncherTextFieldUI)((JTextField)c).getUI()).isArrowHit((JComponent)c, event.getPoint()));
                                    if( WRAP ) { return (isAuth); }
                                }
                            }
                        }
                    }
                }
            }
            return false;
        }
        return isAuth;
    }

    
    /**
     * Package-level access to the arrow hit test for code outside this class.
     */
    static boolean isArrowClickEvent(MouseEvent event) {
        return (isArrowClick(event));
    }

}
