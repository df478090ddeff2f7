/*
 * Text-pane delegate that applies palette colors on top of BasicTextPaneUI, with a new instance
 * for each component. installUI and uninstallUI add and remove the shared FloatingFocusManager
 * focus listener. Before normal painting, update replaces a look-and-feel-supplied foreground
 * based on whether the pane is editable, and paintBackground chooses a fill from whether the
 * background was set by the application and whether the pane is enabled and editable. Colors set
 * by application code, which are not ColorUIResource, stay untouched.
 */
package obtator.jtscomponents.plaf;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextPaneUI;
import javax.swing.text.JTextComponent;

import jxmlable.DontObfuscate;
import obtator.jtscomponents.effect.FloatingFocusManager;

public class LauncherTextPaneUI extends BasicTextPaneUI implements DontObfuscate {
    public static ComponentUI createUI(JComponent value) {
        return new LauncherTextPaneUI();
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        c.addFocusListener( FloatingFocusManager.getInstance() );
    }

    @Override
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        c.removeFocusListener( FloatingFocusManager.getInstance() );
    }

    @Override
    public void update(Graphics g, JComponent c) {
        boolean WRAP = obtator.jtscomponents.plaf.ThemeManager.getKey() != null;
        JTextComponent tc = (JTextComponent)c;
        if( WRAP ) {
            // take care of foreground
            if(tc.getForeground() instanceof ColorUIResource) {
                if( tc.isEditable() ) {
                    tc.setForeground(UIManager.getColor("TextPane.foreground"));
                }
                else{
                    tc.setForeground(new ColorUIResource(ThemeManager.getCurrentAccentPallet().getInactiveForeground()));
                }
            }
            // The usual text painting, which reaches paintBackground, runs only when a theme key
            // is set.
            super.update(g, c);
        }
    }

    @Override
    protected void paintBackground(Graphics g) {
        boolean WRAP = ThemeManager.getKey() != null;
        JTextComponent tc = getComponent();
        // An application-set background is used as is; otherwise a disabled pane gets the palette
        // light shade, a read-only pane takes its parent's background so it blends in, and an
        // editable pane keeps its own background.
        boolean flag = tc.getBackground() instanceof ColorUIResource;
        if( WRAP ) {
            if( ! flag ) {
                g.setColor(tc.getBackground());
                g.fillRect(0, 0, tc.getWidth(), tc.getHeight());
            }
            else {
                flag = tc.isEnabled();
                if( WRAP ) {
                    if( ! flag ) {
                        g.setColor(ThemeManager.getCurrentAccentPallet().getLightShade());
                        g.fillRect(0, 0, tc.getWidth(), tc.getHeight());
                    }
                    else {
                        flag = tc.isEditable();
                        if( WRAP ) {
                            if( ! flag ) {
                                // Requires a parent; a read-only pane with a UI-resource
                                // background reads its container's color here.
                                g.setColor(tc.getParent().getBackground());
                                g.fillRect(0, 0, tc.getWidth(), tc.getHeight());
                            }
                            else {
                                g.setColor(tc.getBackground());
                                g.fillRect(0, 0, tc.getWidth(), tc.getHeight());
                            }
                        }
                    }
                }
            }
        }
        else {
            // Without a theme key, the pane is filled with its own background.
            if( ! flag ) {
                g.setColor(tc.getParent().getBackground());
            }
            g.setColor(tc.getBackground());
            g.fillRect(0, 0, tc.getWidth(), tc.getHeight());
        }
    }
}
