/*
 * Installs a named Metal theme with CustomLookAndFeel and refreshes a window's components to it,
 * keeping the name in step with the LoginFields2 frame and the settings file. applyLater defers
 * the work to the event thread through FocusRestoreTask, which calls applyLookAndFeel;
 * installTheme decides whether anything changed, and if so refreshWindow updates every component's
 * UI and queues WindowRepackTask. Most branches depend on whether ThemeManager.getKey() is null.
 */
package obtator.jtscomponents.plaf;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalComboBoxButton;
import javax.swing.plaf.metal.MetalLookAndFeel;

import obtator.jclient.LoginFields2;
import obtator.jsetting.Settings;
import obtator.jtscomponents.SwingUtils;
import obtator.jtscomponents.effect.FloatingFocusManager;
import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;

/** Manages a custom Look and Feel instance */
public class LookAndFeelManager implements ThemeListener {

    public LookAndFeelManager(){
    }

    @Override
    public void applyLater(final Window frame, final String userName,
                           final Runnable callback) {
        // FocusRestoreTask uses the name passed here as the theme name.
        SwingUtilities.invokeLater(new FocusRestoreTask(this, frame, userName, callback));
    }

    @Override
    public void onWindowInit(Window root) {
    }

    public static void applyLookAndFeel(Window rootWindow, String userName, boolean tabbedPaneEnabled) {
        // With a key and no LoginFields2 frame the username sync is skipped; with a frame, its
        // username is set to the name when they differ, then installTheme runs with
        // tabbedPaneEnabled as the force flag.
        LoginFields2 loginFields = SwingUtils.findFrame(LoginFields2.class);
        String key = ThemeManager.getKey();
        LoginFields2 fields = loginFields;
        boolean repackWindow;
        if (key != null && fields == null) {
            repackWindow = installTheme(userName, tabbedPaneEnabled);
        } else {
            fields = loginFields;
            // Without a key nothing is installed, and the window is refreshed only when the login
            // username already equals the name.
            repackWindow = AppFlags.equalsOrBothEmpty(fields.getUsername(),
                    userName);
            if (key != null) {
                if (!repackWindow) {
                    loginFields.setUsername(userName);
                }
                repackWindow = installTheme(userName, tabbedPaneEnabled);
            }
        }
        // With a key, a refresh needs an installed theme and a non-null window.
        if (repackWindow && (key == null || rootWindow != null)) {
            refreshWindow(rootWindow);
        }
    }

    private static boolean installTheme(String userName, boolean forceInstallLAF) {
        boolean isInstalled;
        String key = ThemeManager.getKey();
        String themeName = ThemeManager.getThemeName();
        // Installs when forced or when the name differs from the current theme name; a null key
        // also counts as installed but only disposes the focus manager.
        if (key == null || forceInstallLAF || !AppFlags.equalsOrBothEmpty(userName, themeName)) {
            if (key != null) {
                // save the new theme name as default
                Settings.setColorPalletName(Settings.getSettingsFile(), userName);
                ThemeManager.setThemeName(userName);
                // install Look&Feel
                try {
                    // The Metal theme is set first because Metal builds its defaults from the
                    // current theme when the look and feel is installed.
                    MetalLookAndFeel.setCurrentTheme(ThemeManager.getMetalTheme(userName));
                    UIManager.setLookAndFeel(CustomLookAndFeel.class.getName());
                } catch (Exception ex) {
                    // Failures are only logged; the method still reports an install and disposes
                    // the focus manager.
                    Reporter.logCaught(ex);
                    Reporter.logInfoText("Error setting Look&Feel: " + ex);
                }
            }
            FloatingFocusManager.dispose();
            // flag: is it to repack window now
            isInstalled = true;
        } else {
            // Theme was unchanged
            isInstalled = false;
        }
        return isInstalled;
    }

    private static void refreshWindow(Window rootWindow) {
        refreshComponentTree(rootWindow);
        // pack and validate the window on the EDT
        SwingUtilities.invokeLater(new WindowRepackTask(rootWindow));
    }

    /** Refreshes the UI of all components in the window. */
    private static void refreshComponentTree(Component component) {
        // With a key, children are refreshed depth first before their parent; the window itself
        // and a JRootPane are not updated though their descendants are, and MetalComboBoxButton is
        // skipped. With a null key any Container returns at once without recursing.
        String key = ThemeManager.getKey();
        if (key != null && component == null) {
            return;
        }
        boolean skip = component instanceof Container;
        if (key != null) {
            if (skip) {
                Container container = (Container) component;
                int i = 0;
                while (true) {
                    if (i >= container.getComponentCount()) {
                        break;
                    }
                    refreshComponentTree(container.getComponent(i));
                    i++;
                }
            }
            boolean isJComponent = component instanceof JComponent;
            if (!isJComponent) {
                return;
            }
            boolean isJRootPane = component instanceof JRootPane;
            if (isJRootPane) {
                return;
            }
            skip = component instanceof MetalComboBoxButton;
        }
        if (skip) {
            return;
        }
        ((JComponent) component).updateUI();
    }
}
