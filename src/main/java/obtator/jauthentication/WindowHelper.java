/*
 * Swing helpers for authentication windows. One shows a modal text-entry dialog and asks again
 * until a non-blank answer or a cancel comes back. Others close the authentication-related dialogs
 * under a component, or across the whole application, and then run a follow-up task. One finds the
 * window that should be in front. The closing helpers share closeWindowsArrayThen, which picks
 * which windows to close and decides whether the task runs now or later.
 */
package obtator.jauthentication;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import obtator.feature.welcome.WelcomeTracker;
import obtator.jconnection.LoginRetryDialog;
import obtator.jconnection.ReconnectDialog;
import obtator.jtscomponents.ButtonGroups;
import obtator.jutils.AppFlags;
import obtator.jutils.LauncherMessageDialog;
import obtator.jutils.ManagedWindow;
import obtator.jutils.Reporter;
import obtator.trader.action.TaggedAction;
import obtator.trader.common.tag.ServerTags;
import obtator.trader.common.url.LauncherUrl;

public class WindowHelper
{
    private static final TaggedAction okAction = new CloseDialogAction(ServerTags.CANCEL);
    private static final TaggedAction cancelAction = new ResetInputAction(ServerTags.OK);

    public static AuthResult showAuthDialog(final Component rootComponent, String message, LauncherUrl helpUrl, boolean isSecure)
    {
        return showAuthDialog(rootComponent, message, helpUrl, isSecure, false, false);
    }

    public static AuthResult showAuthDialog(final Component rootComponent, String message, LauncherUrl helpUrl, boolean isSecure, boolean softSecure, boolean copyable)
    {
        // The buttons are created once and reused by every dialog the retry loop shows. The button
        // held in cancelButton becomes the root pane's default button when it is shown.
        final JButton cancelButton = cancelAction.createTagButton();
        if (Flags.getLookup() == null) {
            cancelButton.addAncestorListener(new DefaultButtonListener());
        }
        // A help button is added only when a help URL is given, and it is built with a reference
        // to cancelButton.
        JButton helpButton = (Flags.getLookup() == null && helpUrl != null) ? new UrlButtonAction(ServerTags.HELP, helpUrl, cancelButton).createTagButton() : null;
        Object[] items;
        if (helpButton != null) {
            items = new Object[]{cancelButton, okAction.createTagButton(), helpButton};
        } else {
            items = new Object[]{cancelButton, okAction.createTagButton()};
        }
        // ButtonGroups arranges the buttons through the ButtonList adapter before any dialog uses
        // them.
        ButtonGroups.arrange(new ButtonList(items));
        obtator.jutils.UiGuard.check();
        AppFlags.assertNotOnGlobalLock();
        LauncherMessageDialog dialog = null;
        boolean invalid = true;
        AuthResult result = null;
        // Show the dialog again as long as the entered text is rejected
        while (invalid)
        {
            // The rejected dialog is disposed before a new one is shown, so only one is open at a
            // time.
            if (null != dialog)
            {
                dialog.dispose();
            }

            dialog = LauncherMessageDialog.showMessageFull(
                    rootComponent, message, -1,
                    2, items, null,
                    true, true,
                    isSecure, softSecure, copyable,
                    AppFlags.getApplicationContext().getDisplay().getOwnerWindow());

            dialog.setAutoShow(false);
            result = dialog.waitForResult();
            // A dialog is shown again only when the result is non-null, not cancelled, has text,
            // and that text is blank after trimming. For example, entering three spaces re-opens
            // the dialog, while cancelling or a null result ends the loop.
            invalid = result != null
                    && !result.isCancelled()
                    && result.getText() != null
                    && Reporter.isNullOrEmpty(result.getText().trim());
        }
        return result;
    }

    public static void closeAllWindowsThen(Runnable runnable) {
        closeWindowsArrayThen(Window.getWindows(), runnable);
    }

    /**
     * With a null component, every ownerless window is scanned. Otherwise the scan covers the
     * windows owned by the component itself, if it is a Window, or by its ancestor window. Only
     * windows owned directly are included, not windows they own in turn.
     */
    public static void closeWindowsThen(Component rootComponent, Runnable procedure)
    {
        Window owner;
        Window[] windows;
        if ((Flags.getLookup() == null) && (rootComponent == null)) {
            windows = Window.getOwnerlessWindows();
            closeWindowsArrayThen(windows, procedure);
            return;
        }
        if ((Flags.getLookup() == null) && (rootComponent instanceof Window)) {
            owner = (Window) rootComponent;
        }
        else {
            owner = SwingUtilities.getWindowAncestor(rootComponent);
        }

        windows = owner.getOwnedWindows();

        windows = (Flags.getLookup() != null ? Window.getOwnerlessWindows() : windows);
        closeWindowsArrayThen(windows, procedure);
    }

    /**
     * Only modal LauncherMessageDialogs and the security-code, SMS-code, login-retry and reconnect
     * dialogs are closed; any other window stays open. A null array closes nothing.
     */
    private static void closeWindowsArrayThen(Window[] windows, Runnable p)
    {
        boolean closed = false;
        int i;
        Window[] arrayOfWindow;

        if (windows != null) {
            int j = (arrayOfWindow = windows).length;
            for (i = 0; i < j; ++i)
            {
                Window window = arrayOfWindow[i];

                // Each matching window is told through onChanged(true), then hidden, then
                // disposed.
                if ((window instanceof LauncherMessageDialog && ((JDialog) window).isModal())
                        || window instanceof SecurityCodeDialog
                        || window instanceof SmsCodeDialog
                        || window instanceof LoginRetryDialog
                        || window instanceof ReconnectDialog)
                {
                    ((ManagedWindow) window).onChanged(true);
                    window.setVisible(false);
                    window.dispose();
                    closed = true;
                }
            }
        }

        // When something was closed, the task is queued with invokeLater so it runs after the
        // events already queued by closing. When nothing was closed, it runs at once on the
        // calling thread.
        if (closed)
            SwingUtilities.invokeLater(p);
        else
            p.run();
    }

    public static Window findActiveWindow()
    {
        // The welcome window wins while it is visible. Otherwise, with Flags.getLookup() null, the
        // keyboard focus manager's active window is used, which is null when no window of this
        // application has focus.
        Window appWindow = WelcomeTracker.getWelcomeWindow();
        if (Flags.getLookup() == null)
        {
            if (appWindow == null || (Flags.getLookup() == null && !appWindow.isVisible()))
            {
                appWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
            }
        }
        return appWindow;
    }
}
