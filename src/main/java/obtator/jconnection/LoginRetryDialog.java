/*
 * Shows a modal prompt after a login failure offering Retry or Exit. show sets a static shown
 * flag, builds the dialog and blocks until it is hidden. setUpDialog resets the Responder before
 * anything is shown. Retry is handled by a RetryActionListener holding the onComplete task, and
 * Exit ends the JVM through the static close hook. Package classes use setActive and getController
 * to clear the flag and reach the Responder.
 */
package obtator.jconnection;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import jutils.ManagedDialog;
import obtator.jauthentication.Responder;
import obtator.jutils.AppFlags;
import obtator.jutils.WindowInfo;
import obtator.jutils.thread.ScheduledTask;
import obtator.trader.common.ResourceKeys;
import obtator.trader.common.UiHelper;
import obtator.trader.common.tag.ServerTags;

@SuppressWarnings("serial")
public class LoginRetryDialog extends JDialog implements ManagedDialog, WindowInfo {

    /**
     * Set before the dialog is built; cleared through setActive when Retry is pressed.
     */
    private static boolean shown;

    /**
     * Reads the static flag, so it reports on any instance, not one dialog.
     */
    public static boolean isShown() {
        return shown;
    }

    /**
     * The flag is set before construction, so isShown is already true while the dialog is being
     * built. The call blocks until the modal dialog is hidden.
     */
    public static void show(Window owner, Runnable onComplete, Responder authenticator) {
        shown = true;
        new LoginRetryDialog(owner, authenticator).setUpDialog(onComplete);
    }

    /**
     * Assigned in createButtonPanel; setUpDialog needs it afterwards for the initial focus.
     */
    private JButton retryButton;
    private final Responder authenticator;

    private LoginRetryDialog(Window owner, Responder authenticator) {
        super(owner);
        this.authenticator = authenticator;
    }

    private void setUpDialog(Runnable onSucess) {
        // reset runs on every setup, before the dialog becomes visible.
        authenticator.reset();

        setModal(true);
        setResizable(false);
        // Use specialized window listener to ignore close events.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setTitle(ServerTags.LOGIN_RETRY_TITLE.getText());

        // The cancel key goes to an OwnerActionListener, and close events go to a
        // WindowClosingAdapter; both are given this dialog.
        UiHelper.bindCancelAction(this, new OwnerActionListener(this));
        addWindowListener(new WindowClosingAdapter(this));

        final JPanel messagePanel = new JPanel();
        messagePanel.setLayout(new BoxLayout(messagePanel, BoxLayout.X_AXIS));
        final JLabel msgIcon = new JLabel(ResourceKeys.INFO.getIcon());
        // ensure icon is at the top of message block
        final JPanel iconPanel = new JPanel(new BorderLayout());
        iconPanel.add(msgIcon, BorderLayout.NORTH);
        messagePanel.add(iconPanel);
        messagePanel.add(UiHelper.createGapSpacer());

        messagePanel.add(createButtonPanel(onSucess));
        messagePanel.setBorder(new EmptyBorder(10, 10, 10, 10));

        setContentPane(messagePanel);
        pack();

        // set initial focus.
        retryButton.requestFocusInWindow();

        AppFlags.centerOnParent(this);
        setVisible(true);

        ScheduledTask.schedule(500, new FrameFocusRunnable(this));
    }

    /**
     * Builds the message text as well as the buttons and returns them stacked: text, spacer,
     * button row. It must run before the focus request because it assigns retryButton.
     */
    private JPanel createButtonPanel(final Runnable onSuccess) {
        final JTextArea msgText = new JTextArea(ServerTags.LOGIN_RETRY_MESSAGE.getText());
        msgText.setEditable(false);
        msgText.setFocusable(false);
        msgText.setCursor(null);
        msgText.setOpaque(false);
        msgText.setBorder(null);
        msgText.setFont(UIManager.getFont("Label.font"));

        // The button shows the Exit caption and is wired to a CloseActionListener.
        final JButton cancelButton = new JButton(ServerTags.EXIT.getText());
        cancelButton.addActionListener(new CloseActionListener(this));

        retryButton = new JButton(ServerTags.RETRY.getText());
        retryButton.addActionListener(new RetryActionListener(this, onSuccess));

        final JPanel buttonPanel = new JPanel();
        final JPanel buttonRow = buttonPanel;
        buttonRow.setLayout(new BoxLayout(buttonRow, BoxLayout.Y_AXIS));
        JPanel leftButtonsPanel = new JPanel();
        leftButtonsPanel.setLayout(new BoxLayout(leftButtonsPanel, BoxLayout.X_AXIS));

        leftButtonsPanel.add(retryButton);
        leftButtonsPanel.add(UiHelper.createGapSpacer());
        leftButtonsPanel.add(cancelButton);

        buttonRow.add(leftButtonsPanel);

        final JPanel messagePanel = new JPanel();
        messagePanel.setLayout(new BoxLayout (messagePanel, BoxLayout.Y_AXIS));
        messagePanel.add(msgText);
        messagePanel.add(UiHelper.createButtonSpacer());
        messagePanel.add(buttonPanel);
        return messagePanel;

    }

    /**
     * Ends the whole JVM with status 0; nothing else is disposed or saved here.
     */
    private void onExitApplication() {
        System.exit(0);
    }

    /**
     * Sets the flag that isShown reports for the whole class.
     */
    static void setActive(boolean active) {
        shown = active;
    }

    /**
     * authenticator is private, so package classes reach it through this accessor.
     */
    static Responder getController(LoginRetryDialog dialog) {
        return dialog.authenticator;
    }

    /**
     * Despite the name, this exits the application, not just the dialog.
     */
    static void close(LoginRetryDialog dialog) {
        dialog.onExitApplication();
    }

    // Contract of WindowInfo requires this method.
    @Override
    public void onChanged(boolean shown) {
    }
}
