/*
 * Connects windows to always-on-top handling. bindWindow attaches close, title and on-top
 * listeners to an OnTopWindow, lets a dialog follow its owner's on-top value through a hierarchy
 * listener, and may add a close button. Those listeners end in refreshWindow, which re-asserts
 * on-top for visible windows that report onTop(). setOnTop applies the state through
 * obtator.jutils.WindowUtils and, when that call returns true, also passes it to the OnTopWindow.
 * The behaviour described applies when OptionDialog.getMarker() returns null.
 */
package obtator.jtscomponents;

import java.awt.Window;

import javax.swing.JDialog;

import obtator.jclient.LoginMarker;
import obtator.jconnection.ConnectionListener;
import obtator.jsetting.Settings;
import obtator.jutils.Reporter;
import obtator.trader.common.WindowButtons;

public class WindowUtils {
	
    private WindowUtils() {
        super();
    }

    /**
     * Always true, so its check in bindWindow never stops binding.
     */
    public static boolean isSupported() {
        return true;
    }

    public static void setOnTop(Window window, boolean alwaysOnTop) {
        String marker = OptionDialog.getMarker();
        Window current;
        boolean bIsOnTop;

        bIsOnTop = obtator.jutils.WindowUtils.setAlwaysOnTop(window, alwaysOnTop);
        if (marker == null) {
            if (!bIsOnTop) {
                return;
            }

            current = window;
            bIsOnTop = current instanceof OnTopWindow;
        }

        if (!bIsOnTop) {
            return;
        }
        current = window;
        ((OnTopWindow)current).setOnTop(alwaysOnTop);
    }

    public static void bindWindow(WindowButtons window) {
        String marker = OptionDialog.getMarker();
        boolean kind;

        // Other window types are logged and skipped, since refreshOnTop, reached from the
        // listeners below, casts to OnTopWindow.
        kind = window.getWindow() instanceof OnTopWindow;
        if (marker == null) {
            if (!kind) {
                Reporter.logWarning("not supported class [" + window.getWindow() + "]");
                return;
            }
            kind = isSupported();
        }

        if (marker == null) {
            if (!kind) {
                return;
            }

            // Each call adds fresh listener instances, so binding one window twice makes every
            // event refresh it twice.
            window.getWindow().addWindowListener(new WindowCloseListener(window));
            window.getWindow().addPropertyChangeListener("title", new TitleChangeListener(window));
            window.getWindow().addPropertyChangeListener(OnTopWindow.ONTOP_PROPERTY, new OnTopChangeListener(window));

            kind = window.getWindow() instanceof JDialog;
        }

        if (marker == null) {
            if (kind) {
                // For a dialog, the value listener goes on its owner's on-top property, and
                // WindowHierarchyListener attaches and detaches it as the dialog shows and hides.
                Window owner = ((JDialog)window.getWindow()).getOwner();
                OnTopValueListener valueListener = new OnTopValueListener(window);
                window.getWindow().addHierarchyListener(new WindowHierarchyListener(window, owner, valueListener));
            }

            kind = shouldTrack(window.getWindow());
        }

        if (!kind) {
            return;
        }
        window.addWindowCloseButton();
    }

    /**
     * Returns false for a JDialog that is not a LoginMarker and for any ConnectionListener;
     * otherwise it returns true only when Settings.isSettingEnabled reports false. Example: a
     * plain JFrame gives false with the setting enabled and true with it disabled.
     */
    public static boolean shouldTrack(Object component) {
        String marker = OptionDialog.getMarker();
        boolean shouldTrack;

        shouldTrack = component instanceof JDialog;
        if (marker == null) {
            if (shouldTrack) {
                shouldTrack = component instanceof LoginMarker;
                if (!shouldTrack) {
                    return false;
                }
            }
            shouldTrack = component instanceof ConnectionListener;
        }

        if (marker == null) {
            if (shouldTrack) {
                return false;
            }
            shouldTrack = Settings.isSettingEnabled(Settings.getSettingsFile());
        }

        if (marker != null) {
            return shouldTrack;
        }

        if (!shouldTrack) {
            return true;
        }

        shouldTrack = false;
        return shouldTrack;
    }
    
    /**
     * Only a visible window whose onTop() is true gets setOnTop(true); any other window is left as
     * it is.
     */
    private static void refreshOnTop(Window window) {
    	String marker = OptionDialog.getMarker();
    	Window current;
        boolean bIsVisible;

        bIsVisible = window.isVisible();
        if (marker == null) {
            if (!bIsVisible) {
                return;
            }

            current = window;
            bIsVisible = ((OnTopWindow)current).onTop();
        }

        if (!bIsVisible) {
            return;
        }
        current = window;
        setOnTop(current, true);
           
    }

    static void refreshWindow(Window window) {
        refreshOnTop(window);
    }
    
}
