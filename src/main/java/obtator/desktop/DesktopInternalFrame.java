package obtator.desktop;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowFocusListener;

/**
 * Abstraction over a window. getWindow exposes the underlying AWT Window, and getComponent returns
 * the component associated with it, which may be a different object.
 */
public interface DesktopInternalFrame {
    /** Get the underlying window object. */
    Window getWindow();

    /** Test whether this window is currently the active window. */
    boolean isActive();

    /** Test whether this window is currently visible. */
    boolean isVisible();

    /** Request window focus be moved to this window/frame. */
    void toFront();

    /** Install a {@code WindowFocusListener} on this window. */
    void addWindowFocusListener(WindowFocusListener windowFocusListener);

    /** Remove a {@code WindowFocusListener} from this window. */
    void removeWindowFocusListener(WindowFocusListener windowFocusListener);

    /** Get the component associated with this window. */
    Component getComponent();

    /** Dispose of this window representation. */
    void dispose();
}
