package obtator.jtscomponents.effect;

import java.awt.Component;
import java.awt.Graphics;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JComponent;

import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;

/**
 * This EffectRenderer paints the image of the target Component itself
 * into the overlay.
 */

public class PaintComponentRenderer
    extends AbstractEffectRenderer {

    /**
     * Stateless, so a single shared instance serves all callers.
     */
    public static final PaintComponentRenderer INSTANCE =
        new PaintComponentRenderer();

    private PaintComponentRenderer() {
        super();
    }

    /**
     * Paint the image of component2D into the given graphics context,
     * invoking the protected JComponent methods paintComponent, paintBorder
     * and paintChildren through reflection.  Falls back to paint() when the
     * component is not a JComponent or the methods are unavailable.
     * @param g The Graphics context of the target overlay component
     * @param component2D The component whose image is painted
     */
    public void paint(Graphics g, Component component2D) {
        AppFlags[] hooks = FloatingFocusManager.getHooks();
        // The reflective path needs hooks unset, a JComponent and all three methods resolved;
        // otherwise plain paint() is used.
        if (hooks == null &&
            component2D instanceof JComponent &&
            paintComponentMethod != null &&
            paintBorderMethod != null &&
            paintChildrenMethod != null) {
            try {
                paintComponentMethod.invoke(component2D, g);
                paintBorderMethod.invoke(component2D, g);
                // Order matches JComponent's own painting: background, then border, then children
                // on top.
                paintChildrenMethod.invoke(component2D, g);
            } catch (InvocationTargetException e) {
                Reporter.logWarning("InvocationTargetException: Unable to invoke paint methods via reflection");
            } catch (IllegalAccessException e) {
                Reporter.logWarning("IllegalAccessException: Unable to invoke paint methods via reflection");
            }
            // Returns even after a reflection failure, so a failed invoke leaves the image partly
            // or wholly unpainted instead of falling back.
            return;
        }
        component2D.paint(g);
    }

    private static final Class<JComponent> componentClass = JComponent.class;
    private static Method paintComponentMethod = null;
    private static Method paintBorderMethod = null;
    private static Method paintChildrenMethod = null;

    static {
        // Resolved once per class load; setAccessible lets the protected JComponent methods be
        // invoked from outside the class.
        try {
            paintComponentMethod =
                componentClass.getDeclaredMethod("paintComponent", Graphics.class);
            paintBorderMethod = 
                componentClass.getDeclaredMethod("paintBorder", Graphics.class);
            paintChildrenMethod =
                componentClass.getDeclaredMethod("paintChildren", Graphics.class);
            paintComponentMethod.setAccessible(true);
            paintBorderMethod.setAccessible(true);
            paintChildrenMethod.setAccessible(true);
        } catch (NoSuchMethodException | RuntimeException e) {
            // Also reached when java.desktop is not opened to this module (InaccessibleObjectException).
            // Clears all three together so the paint guard sees either a complete set or none.
            paintComponentMethod = null;
            paintBorderMethod = null;
            paintChildrenMethod = null;
            Reporter.logWarning(e.getMessage());
        }
    }
}
