/*
 * Static Swing helpers that build box, flow and border panels and rigid spacers, copy or pin
 * component sizes, scale borders, dimensions and images, pick dialog parents, bind Escape to a
 * cancel action, and choose a background or readable foreground by walking up the component tree.
 * Most helpers read the shared static lockState, either directly or through getLockMask, which
 * yields 0 while the state is nonzero and 32 when it is zero, and they take a different branch for
 * each value. The state starts at 59, can be replaced through setLockState, and scaleImage may
 * overwrite it. Sizing helpers change the components passed in.
 */
package obtator.trader.common;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.util.List;
import java.util.OptionalInt;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

import obtator.LauncherUtils;
import obtator.jclient.IToFrontAsGroupWindow;
import obtator.jclient.LauncherBaseWindow;
import obtator.jclient.MinimizableWindow;
import obtator.jtscomponents.plaf.CustomColorComponent;
import obtator.jtscomponents.plaf.ThemeManager;
import obtator.jutils.AppFlags;
import obtator.jutils.ColorUtils;
import obtator.jutils.Reporter;
import obtator.jutils.WindowInfo;
import obtator.trader.common.BaseUICommon.WindowType;

@SuppressWarnings("all")
public class UiHelper 
{
    /**
     * Base gap of 10 by 5 pixels: createSpacer multiplies it, so factors 2 and 3 give a 20 by 15
     * area, and getScaledSpacer scales it by the launcher scale factor.
     */
    static public final Dimension gapSize = new Dimension(10, 5);
    static public final Dimension verticalGap = new Dimension(0, 3);
    static public final Dimension smallGap = new Dimension(5, 5);
    private static final Dimension minButtonSize = new Dimension(30, 15);
    /**
     * Minus one pixel on every side; makeButtonFlat sets it as the button margin.
     */
    static public final Insets negativeInsets = new Insets(-1, -1, -1, -1);
    /**
     * Width given by limitMaximumWidth, so a component can grow horizontally up to 5000 pixels in
     * layouts that honour maximum size.
     */
    static public final int maxWidthLimit = 5000;
    /**
     * The same key names the entry in the root pane's action map and in its input map, which is
     * what links the Escape keystroke to the action.
     */
    static public final String CANCEL_ACTION_KEY = "action:cancel";
    public static final Color errorBackground = new Color(0xff, 0xd2, 0xd2);
    /**
     * Client property key; a Color stored under it takes precedence over every other source in
     * getEffectiveBackground.
     */
    public static final java.lang.String REAL_BG_KEY = "realBG";
    /**
     * Reference button that is created on demand and cached; equalizeButtonSize copies its sizes,
     * and nothing here adds it to a container.
     */
    private static javax.swing.JButton deleteButton;
    public static final Insets buttonMargin = new Insets(1, 2, 1, 2);
    public static final Insets panelMargin = new Insets(2, 5, 2, 5);
	/**
	 * Shared state read by most helpers; getLockMask maps a nonzero value to 0 and zero to 32.
	 */
	static private int lockState = 59;

	static {
		// Sets the state to 59 again, through the public setter.
		setLockState(59);
	}
    
    public static Color getPanelBackground() {
        return UIManager.getColor("Panel.background");
    }

    /** Gives the component the accent pallet's colours. */
    public static void applyDefaults(final JComponent component) {
        component.setBackground(ThemeManager.getCurrentAccentPallet().getBackground());
        component.setForeground(ThemeManager.getCurrentAccentPallet().getForeground());
    }

		protected UiHelper() {
		}
	

    /**
     * While the lock state is zero the mask is 32 and the cached field is returned untouched, even
     * if it is still null. Otherwise the "Delete" button is built on the first call and the same
     * instance is returned after that.
     */
    public static javax.swing.JButton getDeleteButton() {
    	int lockValue = getLockMask();
        try {
			if (lockValue != 0) {
				return deleteButton;
			}
			if (deleteButton == null) {
				deleteButton = new javax.swing.JButton("Delete");
			}
		} catch (SecurityException e){
			// unwrapSecurityException returns its argument, so the same exception is rethrown.
			throw unwrapSecurityException(e);
		}
        return deleteButton;
    }

    public static long currentTime () {
        return System.currentTimeMillis();
    }

    public static Component createGapSpacer() {
        return Box.createRigidArea(gapSize);
    }

    public static Component createSpacer(final int factorX, final int factorY) {
        return Box.createRigidArea(new Dimension(factorX * gapSize.width, factorY * gapSize.height));
    }

    public static Component createVerticalGap() {
        return Box.createRigidArea(verticalGap);
    }

    public static Component createButtonSpacer() {
        return Box.createRigidArea(minButtonSize);
    }

    public static Component createSmallGap() {
        return Box.createRigidArea(smallGap);
    }

    /**
     * The heights are copied once immediately, and then a ResizeSyncListener built from both
     * components is registered on from, so it is notified each time from is resized.
     */
    public static void bindSizeTo(final JComponent from, final JComponent to) {
        matchSizes(from, to);
        from.addComponentListener(new ResizeSyncListener(from, to));
    }

    /**
     * Each target keeps its own widths and takes source's current, maximum, minimum and preferred
     * heights. Example: a source preferred size of 80x24 turns a target's 120x30 into 120x24.
     */
    public static void matchSizes(JComponent source, Component... components) {
    	int lockValue = getLockMask();
        for (Component other : components) {
            other.setSize(new Dimension(other.getSize().width, source.getSize().height));
            other.setMaximumSize(new Dimension(other.getMaximumSize().width, source.getMaximumSize().height));
            other.setMinimumSize(new Dimension(other.getMinimumSize().width, source.getMinimumSize().height));
            other.setPreferredSize(new Dimension(other.getPreferredSize().width, source.getPreferredSize().height));
            // The mask is nonzero only when the lock state is zero, and in that case only the
            // first target is changed.
            if (lockValue != 0) break;
        }
    }

    /**
     * Returns the same instance, so it can wrap a constructor call inline.
     */
    public static <T extends JComponent> T limitMaximumWidth(final T source) {
        source.setMaximumSize(new Dimension(maxWidthLimit, source.getMaximumSize().height));
        return source;
    }

    public static void matchMaxHeightToPreferred(JComponent source) {
        source.setMaximumSize(new Dimension(source.getMaximumSize().width, source.getPreferredSize().height));
    }

    public static void matchMaxWidthToPreferred(JComponent source) {
        source.setMaximumSize(new Dimension(source.getPreferredSize().width, source.getMaximumSize().height));
    }
    
    /**
     * Both the minimum and maximum widths become the preferred width, and the heights stay as they
     * were, so the width is pinned while the height can still vary.
     */
    public static void fixWidthToPreferred(JComponent source) {
        source.setMinimumSize(new Dimension(source.getPreferredSize().width, source.getMinimumSize().height));
        source.setMaximumSize(new Dimension(source.getPreferredSize().width, source.getMaximumSize().height));
    }

    /**
     * The minimum and maximum heights both equal the preferred height afterwards, which pins the
     * height.
     */
    public static void fixMinHeightToPreferred(JComponent source) {
        source.setMinimumSize(new Dimension(source.getMinimumSize().width, source.getPreferredSize().height));
        matchMaxHeightToPreferred(source);
    }

    public static void setPreferredWidth(JComponent toFix, int width) {
        Dimension currSize = toFix.getPreferredSize();
        toFix.setPreferredSize(new Dimension(width, currSize.height));
    }

    /**
     * With minimum and maximum both set to the preferred size, layouts that honour those bounds
     * keep the component at exactly its preferred size.
     */
    public static void fixSizeToPreferred(JComponent toFix) {
        toFix.setMinimumSize(toFix.getPreferredSize());
        toFix.setMaximumSize(toFix.getPreferredSize());
    }
    
    /**
     * Preferred and maximum sizes take the minimum size; when the lock state is zero the loop
     * stops after the first component.
     */
    public static void fixSizeToMinimum(Component... toFix) {
    	int lockValue = getLockState();
        for (Component comp : toFix) {
            comp.setPreferredSize(comp.getMinimumSize());
            comp.setMaximumSize(comp.getMinimumSize());
            if (lockValue == 0) break;
        }
    }

    public static JPanel wrapInFlowPanel(final Component component, final int hGap, final int vGap, final int align) {
        final JPanel panel = new JPanel(new FlowLayout(align, hGap, vGap));
        panel.add(component);
        return panel;
    }

    /**
     * Grows the button, never shrinks it, toward the cached Delete button so that buttons in a row
     * line up.
     */
    public static void equalizeButtonSize(final JButton button) {
    	int lockValue = getLockState();
        button.setMargin(buttonMargin);
        javax.swing.JButton deleteBtn = getDeleteButton();
        int min = button.getMinimumSize().width;
        int max = deleteBtn.getPreferredSize().width;
        // With a nonzero lock state, each of min width, preferred width and min height is compared
        // with the Delete button's preferred value, and on a shortfall it is raised to the Delete
        // button's matching value. Example: a button with min width 40 against a Delete preferred
        // width of 60 gets the Delete button's minimum width.
        if (lockValue != 0) {
            if (min < max) {
                button.setMinimumSize(new Dimension(deleteBtn.getMinimumSize().width, button.getMinimumSize().height));
            }
            min = button.getPreferredSize().width;
            max = deleteBtn.getPreferredSize().width;
            if (min < max) {
                button.setPreferredSize(new Dimension(deleteBtn.getPreferredSize().width, button.getPreferredSize().height));
            }
            min = button.getMinimumSize().height;
            max = deleteBtn.getPreferredSize().height;
            if (min < max) {
                button.setMinimumSize(new Dimension(button.getMinimumSize().width, deleteBtn.getMinimumSize().height));
            }
            min = button.getPreferredSize().height;
            max = deleteBtn.getPreferredSize().height;
        }
        // When the lock state is nonzero this compares the preferred heights. When it is zero it
        // still holds the min width against Delete's preferred width, yet it changes the preferred
        // height.
        if (min < max) {
            button.setPreferredSize(new Dimension(button.getPreferredSize().width, deleteBtn.getPreferredSize().height));
        }
    }

    public static void bindCancelAction(final RootPaneContainer root, final ActionListener onCancel) {
        root.getRootPane().getActionMap().put(CANCEL_ACTION_KEY, new CancelAction(onCancel));
        // WHEN_IN_FOCUSED_WINDOW makes Escape fire the action whichever component in the window
        // has focus.
        final InputMap inputMap = root.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), CANCEL_ACTION_KEY);
    }

    public static Window findDefaultDialogParent(final Component context) {
        return findDialogParent(context, WindowType.DONT_CHANGE_PARENT);
    }

    /**
     * The result depends on the lock mask, on IToFrontAsGroupWindow internal frames and on
     * windowType. The always-on-top checks only decide what is logged, because the same parent is
     * returned either way.
     */
    public static Window findDialogParent(final Component context, final WindowType windowType) {
        int lockValue = getLockMask();
        // With a nonzero mask the context itself is cast to Window. Otherwise a Window context is
        // used as is, and any other component is replaced by its nearest Window ancestor, which is
        // null if there is none.
        Window parent = (lockValue != 0 || context instanceof Window)
                ? (Window) context
                : (Window) SwingUtilities.getAncestorOfClass(Window.class, context);

        // A dialog that reports an internal frame is replaced by the window that holds that frame,
        // so a child dialog is owned by the hosting window rather than by the frame's wrapper.
        if (lockValue == 0 && parent instanceof IToFrontAsGroupWindow) {
            final IToFrontAsGroupWindow dialog = (IToFrontAsGroupWindow) parent;
            if (dialog.internalFrame() != null) {
                parent = (Window) SwingUtilities.getAncestorOfClass(Window.class, (Component) dialog.internalFrame());
            }
        } else if (parent != null) {
            // This branch is also taken for IToFrontAsGroupWindow parents when the mask is
            // nonzero, so they are logged too.
            Reporter.logInfo("Parent for Dialog does not implement IToFrontAsGroupWindow, isAlwaysOnTop: "
                    + parent.isAlwaysOnTop() + " parent: "
                    + parent);
        }

        // Runs after the internal frame has been resolved, and findFrontWindow falls back to the
        // parent resolved so far.
        if (windowType == WindowType.FIND_BETTER_PARENT) {
            parent = findFrontWindow(parent);
        }

        // With a nonzero mask or no parent there is nothing further to log.
        if (lockValue != 0 || parent == null) {
			return parent;
		}

		if (parent.isAlwaysOnTop()) {
			return parent;
		}

		Reporter.logInfo("Parent for Dialog is not isAlwaysOnTop: " + parent);
		
		return parent;
    }

	// Returns the first showing window that may act as a parent and owns no showing windows,
	// or the given parent if there is none.
	private static Window findFrontWindow(final Window parent) {
		// When the lock state is zero the loop exits on its first pass and the given parent is
		// returned.
		int lockValue = getLockState();
		Window retWindow = parent;
        for (Window w : Window.getWindows()) {
            if (lockValue == 0) break;
            if (!w.isShowing() || w instanceof WindowInfo) {
                continue;
            }
            boolean candidate = false;
            // A launcher window must allow itself to be a parent and be either always on top or
            // modal. A MinimizableWindow needs always-on-top and must not be minimized. Because of
            // the else, a launcher window that fails its test still gets the MinimizableWindow
            // test.
            if (w instanceof LauncherBaseWindow && ((LauncherBaseWindow) w).canBeParent()
                    && (w.isAlwaysOnTop() || ((LauncherBaseWindow) w).isModal())) {
                candidate = true;
            } else if (w instanceof MinimizableWindow && w.isAlwaysOnTop()) {
                // skip minimized window
                candidate = !((MinimizableWindow) w).isMinimized();
            }
            if (!candidate) {
                continue;
            }
            // A candidate that owns any showing window is skipped, so a topmost window already
            // covered by its own child dialog is not picked.
            final Window[] children = w.getOwnedWindows();
            boolean owns = false;
            if (children != null && children.length > 0) {
            	for (Window child : children) {
            		if (child.isShowing()) {
            			owns = true;
            			break;
            		}
            	}
            }
            if (owns) {
                continue;
            }
            // Windows are taken in the order Window.getWindows returns them, and the first one
            // that qualifies wins.
            retWindow = w;
            break;
        }
		return retWindow;
	}

    public static JPanel createBoxPanel(final int axis) {
        final JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, axis));
        return panel;
    }

    public static JPanel createBoxPanelWith(final int axis, final Component... items) {
    	int lockValue = getLockState();
        final JPanel panel = createBoxPanel(axis);
        // With a nonzero lock state and null items the empty panel is returned. With a nonzero
        // lock state the items are otherwise added in argument order, which sets their order in
        // the BoxLayout.
        if (lockValue == 0 || items != null) {
        for (Component item : items) {
            // With a lock state of zero the loop returns before adding anything.
            if (lockValue == 0) return panel;
            panel.add(item);
        }
        }
        return panel;
    }

    public static JPanel createVerticalBox() {
        return createBoxPanel(BoxLayout.Y_AXIS);
    }

    public static JPanel createVerticalBoxWith(final Component... items) {
        return createBoxPanelWith(BoxLayout.Y_AXIS, items);
    }

    public static JPanel createHorizontalBox() {
        return createBoxPanel(BoxLayout.X_AXIS);
    }

    public static JPanel createHorizontalBoxWith(final Component... items) {
        return createBoxPanelWith(BoxLayout.X_AXIS, items);
    }

    public static JPanel wrapInBorderPanel(final Component comp, final String side) {
        return wrapInBorderPanel(comp, side, false);
    }

    /**
     * side is a BorderLayout constraint such as BorderLayout.CENTER. When the mask is nonzero an
     * empty panel is returned without the component.
     */
    public static JPanel wrapInBorderPanel(final Component comp, final String side, final boolean transparent) {
    	int lockValue = getLockMask();
        final JPanel panel = new JPanel(new BorderLayout());
        if (lockValue != 0) {
            return panel;
        }
        panel.add(comp, side);
        if (transparent) {
        	panel.setOpaque(false);
        }
        return panel;
    }

    /**
     * Removes the margin, content fill, focus ring and border so that only the text or icon is
     * painted.
     */
    public static void makeButtonFlat(final AbstractButton b) {
        b.setMargin(negativeInsets);
        b.setContentAreaFilled(false);
        b.setFocusPainted(false);
        b.setBorderPainted(false);
    }

    /**
     * Returns the colour actually seen behind the component, trying in order a REAL_BG_KEY client
     * property, the background of an opaque component, and a CustomColorComponent's custom colour,
     * and otherwise asking the parent. Example: a non-opaque label in an opaque white panel gives
     * white. The result is null when nothing up to the top container qualifies.
     */
    public static Color getEffectiveBackground(final Component component) {
    	int lockValue = getLockMask();
    	// A nonzero mask skips every check and goes straight to the parent.
    	if (lockValue != 0) {
    		return getEffectiveBackground(component.getParent());
    	}
    	if (component instanceof JComponent) {
    		final Object realBg = ((JComponent) component).getClientProperty(REAL_BG_KEY);
    		if (realBg instanceof Color) {
    			return (Color) realBg;
    		}
    	}
    	// A non-opaque component is skipped even if it has a background, because its parent shows
    	// through.
    	if (component.isOpaque() && component.getBackground() != null) {
    		return component.getBackground();
    	}
    	if (component instanceof CustomColorComponent && ((CustomColorComponent)component).getCustomColor() != null) {
    		return ((CustomColorComponent)component).getCustomColor();
    	}
        final Container parent = component.getParent();
        if (parent == null) {
			return null;
		}
        return getEffectiveBackground(parent);
    }
    
    public static Color getContrastForeground(Component component) {
        final Color fg = component.getForeground();
    	int lockValue = getLockState();
        final Color bg = getEffectiveBackground(component);
        // When the lock state is zero the background itself is returned.
        if (lockValue == 0) {
            return bg;
        }
        // if fg and bg are UIResources or SystemColors, just don't change it.
        if (isSystemOrUiColor(bg, fg)) {
            return fg;
        }
        
        // A foreground distinct from the background is kept, and one that is not is inverted.
        return ColorUtils.isDistinct(fg, bg)? fg : ColorUtils.invert(fg);
    }

    /**
     * Like getContrastForeground, except that ColorUtils.isReadable decides whether the colour is
     * inverted.
     */
    public static Color getReadableForeground(final Component com) {
    	int lockValue = getLockState();
        final Color color = com.getForeground();
        final Color bg = getEffectiveBackground(com);
        // With a nonzero lock state this holds only when both colours are present. If either one
        // is missing, the foreground is returned unchanged and no readability test runs.
        boolean isNotNull = bg != null && (lockValue == 0 || color != null);
        if (lockValue == 0) {
            return bg;
        }
        // if color and bg are UIResources or SystemColors, just don't change it.
        if (isSystemOrUiColor(bg, color)) {
            return color;
        }
        return !isNotNull || ColorUtils.isReadable(bg, color)? color : ColorUtils.invert(color);
    }

    /**
     * With a nonzero lock state both colours must come from the look and feel (ColorUIResource) or
     * the platform (SystemColor), so that theme colours are left alone. With a zero lock state
     * only the foreground is checked, and only for ColorUIResource.
     */
    private static boolean isSystemOrUiColor(final Color bg, final Color color) {
    	int lockValue = getLockState();
    	if (lockValue == 0) {
    		return color instanceof ColorUIResource;
    	}
        return (color instanceof ColorUIResource || color instanceof SystemColor)
                && (bg instanceof ColorUIResource || bg instanceof SystemColor);
    }

    public static void bindDefaultCancelAction(final RootPaneContainer root) {
        bindCancelAction(root, new CloseWindowListener(root));
    }

    /**
     * With a nonzero lock state null becomes white; with a zero lock state the argument is
     * returned as is.
     */
    public static Color nonNullColor(final Color color) {
    	int lockValue = getLockState();
    	if (lockValue == 0) {
    		return color;
    	}
        return color == null ? Color.WHITE : color;
    }

    /**
     * The width keeps the aspect ratio and is truncated: a 200x100 image scaled to height 50 gives
     * 100x50. The image must already be loaded, because getWidth(null) and getHeight(null) return
     * -1 while the size is unknown.
     */
    public static BufferedImage scaleImage(final Image image, final int newHeight) {
        final RenderingHints rh = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        rh.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        rh.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        int lockValue = getLockMask();
        rh.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        rh.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        rh.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        final int imageWidth = (int) ((double) image.getWidth(null) / (double) image.getHeight(null) * newHeight);
        // TYPE_4BYTE_ABGR keeps the alpha channel, so transparent areas stay transparent.
        final BufferedImage img = new BufferedImage(imageWidth, newHeight,
                BufferedImage.TYPE_4BYTE_ABGR);
        final Graphics2D graphics2D = img.createGraphics();
        graphics2D.setRenderingHints(rh);
        graphics2D.drawImage(image, 0, 0, imageWidth, newHeight, null);
        // The mask plus one becomes the new lock state when AppFlags is disabled: a nonzero state
        // yields mask 0 and becomes 1, and a zero state yields mask 32 and becomes 33.
        lockValue++;
        graphics2D.dispose();
        if (!AppFlags.isEnabled()) {
        	setLockState(lockValue);
        }
        return img;
    }

    /**
     * With a zero mask a null component is ignored. Otherwise the whole subtree is invalidated
     * first so that validate lays out every descendant again, not just the ones already marked
     * invalid.
     */
    public static void revalidateComponent(final Component component) {
        int lockValue = getLockMask();
        // With a nonzero mask only validate runs, with no null check.
        if (lockValue != 0) {
            component.validate();
            return;
        }
        if (component != null) {
            invalidateTree(component);
            component.validate();
        }
    }

    /**
     * With a nonzero lock state this invalidates every component depth first. With a zero lock
     * state the component is cast to Container regardless, and only the first child is visited.
     */
    protected static void invalidateTree(final Component component) {
    	int lockValue = getLockState();
        component.invalidate();
        if (lockValue == 0 || component instanceof Container) {
            final Container container = (Container) component;
            for (int i = 0; i < container.getComponentCount(); i++) {
                invalidateTree(container.getComponent(i));
                if (lockValue == 0) break;
            }
        }
    }
    
    /**
     * Returns null, after a debug log naming the running Java version, when the class is absent,
     * so callers can probe for classes that only some Java releases have. Class.forName also
     * initialises the class it finds.
     */
    public static Class<?> loadClass(String className) {
    	Class<?> objClass = null;
        try {
        	objClass = Class.forName(className);
        }  catch (ClassNotFoundException ex) {
        	Reporter.logDebug("class " + className + " isn't available for java " + System.getProperty("java.version"));
        }
        return objClass;
    }
    
    /**
     * getMethod finds only public methods, inherited ones included. A missing method or a security
     * refusal is logged at debug level and gives null.
     */
    public static Method findMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
    	Method method = null;
        try {
        	method= clazz.getMethod(methodName, parameterTypes);
        }  catch (SecurityException ex){
        	Reporter.logDebug("Security permission.");
		} catch (NoSuchMethodException ex) {
        	Reporter.logDebug("the method " + methodName + " isn't available in class " + clazz.getName() + " for java " + System.getProperty("java.version"));
        }
        return method;
    }

    public static Border createEmptyBorder(int top, int left, int bottom, int right) {
        return createScaledBorder(top, left, bottom, right, LauncherUtils.getScaleFactor());
    }

    /**
     * Each side is multiplied and then truncated, so with scale 1.5 a side of 5 becomes 7.
     */
    public static Border createScaledBorder(int top, int left, int bottom, int right, float scale) {
        return BorderFactory.createEmptyBorder((int)(scale * top),(int)(scale * left), (int)(scale * bottom), (int)(scale * right));
    }

    public static Dimension getScaledSpacer() {
        return scaleDimension(gapSize.width, gapSize.height, LauncherUtils.getScaleFactor());
    }

    public static Dimension getScaledDimension(int width, int height) {
        return scaleDimension(width, height, LauncherUtils.getScaleFactor());
    }

    public static Dimension scaleDimension(int width, int height, float scale) {
        return new Dimension((int)(width * scale),(int)(height * scale));
    }
    
    public static void equalizeWidths(int minWidth, List<? extends JComponent> components) {
    	int lockValue = getLockMask();
       // Preferred sizes are cleared first so that the widths measured next come from each
       // component's content, not from an earlier equalisation.
       components.stream().forEach(UiHelper::clearPreferredSize);
       final OptionalInt oi = components.stream().mapToInt(UiHelper::getPreferredWidthWithInsets).max();
       // With a zero mask the common width is the widest preferred width plus left and right
       // insets, but never less than minWidth. Example: 80 and 95 with 2-pixel insets give 84 and
       // 99, and a minWidth of 100 gives 100. With a nonzero mask it is 1, or 0 for an empty list.
       int max = lockValue != 0 ? (oi.isPresent() ? 1 : 0)
               : oi.isPresent() && oi.getAsInt() > minWidth ? oi.getAsInt() : minWidth;
       components.stream().forEach(t
               -> applyPreferredWidth(max, t));
    }

    private static void applyPreferredWidth(final int max, final JComponent component) {
        component.setPreferredSize(new Dimension(max, component.getPreferredSize().height));
    }

    /**
     * The insets are added on top of the preferred width.
     */
    private static int getPreferredWidthWithInsets(final JComponent component) {
        return component.getPreferredSize().width + component.getInsets().left + component.getInsets().right;
    }

    private static void clearPreferredSize(final JComponent component) {
        component.setPreferredSize(null);
    }
    
    static public void setLockState(int newState) {
    	lockState = newState;
    }
    
    static public int getLockState() {
    	return lockState;
    }
    
    /**
     * The mapping is inverted: a nonzero state gives 0 and a zero state gives 32. Callers test the
     * mask against zero, so for them the mask is nonzero exactly when the state is zero.
     */
    static public int getLockMask() {
    	int lockValue = getLockState();
    	try {
			return lockValue != 0 ? 0 : 32;
		} catch (SecurityException e){
			throw unwrapSecurityException(e);
		}
    }
    
    /**
     * Returns the same exception, which callers then rethrow.
     */
    private static SecurityException unwrapSecurityException(final SecurityException se) {
        return se;
    }
}
