/*
 * Singleton focus listener that draws a floating effect over the component gaining keyboard focus
 * and a second effect over that component's label. Both effects are OverlayComponents built lazily
 * from the EffectFactory stored in UIManager and cached in static fields shared by all callers. On
 * focus gain the component effect is attached with a renderer read from the component's client
 * property; focus loss detaches both. The static hooks array, null unless setHooks is called,
 * switches several methods onto other branches.
 */
package obtator.jtscomponents.effect;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import obtator.ibgconnect.GatewayConnection;
import obtator.jutils.AppFlags;

/**
 * This class is responsible for dynamically showing/adjusting the appearance
 * of a focus listening component when it receives keyboard focus.
 *
 */

public class FloatingFocusManager
    implements FocusListener {

    public static final String SUPPRESS_FOCUS_EFFECT_KEY =
        "SUPPRESS_FOCUS_EFFECT";

    private static final
        FloatingFocusManager INSTANCE = new FloatingFocusManager();
    private static final String RENDERER_PROPERTY = "FLOATING_FOCUS_RENDERER";

    private static OverlayComponent componentEffect = null;
    private static OverlayComponent labelEffect = null;
    private static AppFlags[] hooks;

    static {
        setHooks(null);
    }

    /**
     * Creates the effect on first use; the UIManager entry must hold an EffectFactory. With hooks
     * set, only the cached value is returned, which may be null.
     */
    private static OverlayComponent getComponentEffect() {
        var hooks = getHooks();
        if (hooks == null && componentEffect == null) {
            var factory = (EffectFactory)
                UIManager.get("FloatingFocus.effectFactory");
            componentEffect = factory.createEffect();
        }
        return componentEffect;
    }

    private static OverlayComponent getLabelEffect() {
        var hooks = getHooks();
        if (hooks == null && labelEffect == null) {
            var factory = (EffectFactory)
                UIManager.get("FloatingFocus.effectFactory");
            labelEffect = factory.createEffect();
        }
        return labelEffect;
    }

    public Component getEffectComponent() {
        return getComponentEffect().getTarget();
    }

    /**
     * Uses the fields directly, not the lazy getters, so both effects must already exist; false
     * suspends them.
     */
    public static void setEnabled(boolean flag) {
        componentEffect.setSuspended(!flag);
        labelEffect.setSuspended(!flag);
    }

    private FloatingFocusManager() {
        // To prevent outside instantiation.
    }

    public static FloatingFocusManager getInstance() {
        // Callers get null in gateway mode and must check before registering the listener.
        return GatewayConnection.isGatewayMode() ? null : INSTANCE;
    }

    /**
     * Each effect is detached and its cache cleared, so the next getter builds a fresh one.
     */
    public static void dispose() {
        AppFlags[] hooks = getHooks();
        if (hooks != null) {
            componentEffect.detach();
            labelEffect = null;
            return;
        }
        if (componentEffect != null) {
            getComponentEffect().detach();
            componentEffect = null;
        }
        if (labelEffect != null) {
            getLabelEffect().detach();
            labelEffect = null;
        }
    }

    /**
     * Stores the renderer as a client property that getRenderer reads back; with hooks unset,
     * components that are not JComponents are ignored.
     */
    public static void setRenderer(Component c, EffectRenderer er) {
        var hooks = getHooks();
        if (hooks != null || c instanceof JComponent) {
            ((JComponent) c).putClientProperty(RENDERER_PROPERTY, er);
        }
    }

    /**
     * Applies the renderer depth first to c and each descendant; with hooks set the loop stops
     * after the first child.
     */
    public static void setRendererRecursively(Component c,
                                              EffectRenderer er) {
        setRenderer(c, er);
        var hooks = getHooks();
        if (hooks != null || c instanceof Container) {
            for (Component child: ((Container) c).getComponents()) {
                setRendererRecursively(child, er);
                if (hooks != null) {
                    break;
                }
            }
        }
    }

    /**
     * Returns null for components that are not JComponents, or when the property holds no
     * EffectRenderer.
     */
    public static EffectRenderer getRenderer(Component c) {
        var hooks = getHooks();
        Object er = c;
        if (hooks == null) {
            er = (c instanceof JComponent)
                ? ((JComponent) c).getClientProperty(RENDERER_PROPERTY)
                : null;
            if (!(er instanceof EffectRenderer)) {
                return null;
            }
        }
        return (EffectRenderer) er;
    }

    public void focusGained(FocusEvent e) {
        // Attach the focus effect to a showing component (text components
        // only when editable) and the label effect to its showing label.
        var hooks = getHooks();
        Component comp = e.getComponent();
        boolean showable = comp instanceof JTextComponent;
        if (hooks == null) {
            // Read-only text components get no effect at all, not even the label one.
            if (showable && !((JTextComponent) comp).isEditable()) {
                return;
            }
            // A component that is not showing gets no component effect but may still get the label
            // effect below.
            showable = comp.isShowing();
            if (showable) {
                getComponentEffect().attachTo(comp, getRenderer(comp));
            }
            showable = comp instanceof JComponent;
        }
        if (!showable) {
            return;
        }
        Object query =
            ((JComponent) comp).getClientProperty("labeledBy");
        // Example: an editable JTextField whose labeledBy property is a showing JLabel gets both
        // effects; if the label is hidden, only the field gets one.
        boolean canEnlarge = query instanceof JLabel;
        if (hooks == null) {
            if (!canEnlarge) {
                return;
            }
            canEnlarge = ((JLabel) query).isShowing();
        }
        if (canEnlarge) {
            getLabelEffect().attach((JLabel) query);
        }
    }

    /**
     * Goes through the lazy getters, so with hooks unset a focus loss before any gain still
     * creates both effects.
     */
    public void focusLost(FocusEvent e) {
        getComponentEffect().detach();
        getLabelEffect().detach();
    }

    public void refresh() {
        getComponentEffect().updateBounds();
        getLabelEffect().updateBounds();
    }
    public static void setHooks(AppFlags[] hooks) {
        FloatingFocusManager.hooks = hooks;
    }
    public static AppFlags[] getHooks() {
        return hooks;
    }
}
