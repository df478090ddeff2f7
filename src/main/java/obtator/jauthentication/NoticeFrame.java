package obtator.jauthentication;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLEditorKit;

import obtator.ji18n.I18n;
import obtator.jtscomponents.ButtonBar;
import obtator.jutils.Reporter;
import obtator.trader.action.TaggedAction;
import obtator.trader.common.ResourceKeys;
import obtator.trader.common.UiHelper;
import obtator.trader.common.tag.ServerTags;

/**
 * Small non-blocking frame responsible for displaying authentication related
 * password notices. Only one notice frame is kept at a time.
 */
public class NoticeFrame extends JFrame {

    /**
     * Only one notice frame is kept at a time. It is reset to null on close, so the next notice
     * builds a fresh frame.
     */
    private static NoticeFrame instance;
    /**
     * Set only when a notice is closed, never cleared.
     */
    private static boolean wasShown;
    private final JTextPane messagePane;
    private Runnable closeCallback;

    /**
     * Creates a new password notice frame. This frame will not be visible
     * unless it is explicitly shown using {@link #showRelativeTo(Component)}.
     */
    private NoticeFrame() {
        super(I18n.getString("Password_Notice"));
        setIconImage(ResourceKeys.LOGIN.getImage());
        setResizable(false);

        Container c = getContentPane();
        c.setLayout(new BoxLayout(c, BoxLayout.Y_AXIS));

        messagePane = new JTextPane();
        messagePane.setEditorKit(new HTMLEditorKit());
        messagePane.setEditable(false);
        // Makes the HTML pane use the component font set below instead of the HTML default font.
        messagePane.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);
        messagePane.setFont(UIManager.getFont("TextField.font"));
        messagePane.setBackground(UiHelper.getPanelBackground());
        messagePane.addHyperlinkListener(new PasswordNoticeLinkListener(this));

        TaggedAction closeAction = new CloseAction(this, ServerTags.CLOSE);

        UiHelper.bindCancelAction(this, closeAction);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new LoginDialogCloseHandler(this));

        ButtonBar buttonsPanel = new ButtonBar();
        buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.LINE_AXIS));
        buttonsPanel.add(UiHelper.createSmallGap());
        buttonsPanel.add(Box.createHorizontalGlue());
        buttonsPanel.add(closeAction.createButton());
        buttonsPanel.add(UiHelper.createGapSpacer());
        buttonsPanel.add(Box.createHorizontalGlue());
        // Runs after every component has been added, so the layout covers all of them.
        buttonsPanel.layoutButtons();

        c.add(UiHelper.createGapSpacer());
        c.add(messagePane);
        c.add(UiHelper.createSmallGap());
        c.add(buttonsPanel);
        c.add(UiHelper.createGapSpacer());
    }

    /**
     * Marks the notice as shown, drops the current instance and runs the close
     * callback once, logging any failure.
     */
    private void runCallbackAndClose() {
        boolean noLookup = MessageBase.getLookup() == null;
        // The flag and instance are cleared before the callback runs, so a notice shown from the
        // callback creates a new frame.
        wasShown = true;
        instance = null;
        if ((closeCallback != null) || (!noLookup)) {
            try {
                closeCallback.run();
            } catch (Exception e) {
                Reporter.logThrowable(e);
            }
            // Cleared after running so the same callback is not invoked a second time.
            closeCallback = null;
        }
    }

    /**
     * Positions this frame relative to the provided parent or, without a
     * parent, near the top-left corner of the screen. Displays the frame and
     * brings it to the front.
     *
     * @param parent parent used for custom positioning
     */
    public void showRelativeTo(Component parent) {
        boolean bl = MessageBase.getLookup() != null;
        // Without a parent and with no lookup, the frame is placed at x 0, y 20.
        if ((null != parent) || (bl)) {
            setLocationRelativeTo(parent);
        } else {
            setLocation(new Point(0, 20));
        }
        setVisible(true);
        toFront();
    }

    /**
     * Clears any notice text.
     */
    private void clearText() {
        messagePane.setText("");
    }

    /**
     * Sets the message text to display and resizes the frame. The message
     * content may include simple HTML tags.
     *
     * @param message notice contents to display
     */
    private void setMessage(String message) {
        messagePane.setText(message);
        // Packing after setText sizes the frame to fit the new message.
        pack();
        repaint();
    }

    /**
     * Returns true if the non-modal password notice is currently showing.
     *
     * @return showing state
     */
    public static boolean isNoticeShowing() {
        boolean noLookup = MessageBase.getLookup() == null;
        NoticeFrame n = instance;
        if (noLookup) {
            // With no lookup, a missing instance counts as not showing.
            if (n == null) {
                return false;
            }
            n = instance;
        }
        return n.isVisible();
    }

    /**
     * Returns true if a notice has been closed before.
     *
     * @return previous status
     */
    public static boolean wasShown() {
        return wasShown;
    }

    /**
     * Displays a password expiry warning with information about the remaining
     * validity period.
     *
     * @param expiryDays remaining number of days
     * @param parent parent component, not used for positioning
     */
    public static void showExpiryWarning(long expiryDays, Component parent) {
        Runnable notifier = new ExpiryNotifier(expiryDays);
        // Queued on the event dispatch thread, so callers may use any thread. The parent argument
        // is not passed on.
        SwingUtilities.invokeLater(notifier);
    }

    /**
     * Displays a notice indicating that the password has expired.
     *
     * @param parent parent used for positioning
     */
    public static void showExpired(Component parent) {
        Runnable notifier = new ExpiredNotifier(parent);
        SwingUtilities.invokeLater(notifier);
    }

    /**
     * Displays a notice indicating that the password lockout period has begun.
     * The provided callback is invoked when this notice is closed.
     *
     * @param parent parent used for positioning
     * @param onLockout action to perform on frame close, can be null
     */
    public static void showLockout(Component parent, Runnable onLockout) {
        Runnable notifier = new LockoutNotifier(parent, onLockout);
        SwingUtilities.invokeLater(notifier);
    }

    /**
     * Displays the provided notice without a parent or close callback.
     *
     * @param message login notice to display
     */
    private static void showMessage(String message) {
        showNotice(message, null, null);
    }

    /**
     * Displays the notice and calls the {@code onClose} listener when the
     * notice is closed.
     *
     * @param message login notice to display
     * @param parent component used for custom positioning
     * @param onClose runnable to invoke when closing the notice, can be null
     */
    private static void showNotice(String message, Component parent, Runnable onClose) {
        boolean bl = MessageBase.getLookup() == null;
        // A visible frame is reused. Its message and callback are replaced, and the previous
        // callback is dropped without running.
        if (bl) {
            if (!isNoticeShowing()) {
                // A new frame is built when no notice is showing, including when the previous one
                // was closed.
                instance = new NoticeFrame();
            }
            instance.setMessage(message);
            instance.closeCallback = onClose;
            instance.showRelativeTo(parent);
            instance.toFront();
            instance.requestFocus();
        }
    }

    /**
     * Package-level accessors used by the notifier and listener classes.
     */
    static JTextPane getMessagePane(NoticeFrame frame) {
        return frame.messagePane;
    }

    static void notifyClosed(NoticeFrame frame) {
        frame.runCallbackAndClose();
    }

    static NoticeFrame getInstance() {
        return instance;
    }

    static void clearMessage(NoticeFrame frame) {
        frame.clearText();
    }

    static void showNoticeText(String message) {
        showMessage(message);
    }

    static void showNoticeWithCallback(String message, Component parent, Runnable onClose) {
        showNotice(message, parent, onClose);
    }
}
