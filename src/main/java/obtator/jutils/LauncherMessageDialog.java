/*
 * Builds a JOptionPane-based dialog that shows one or more messages and can also collect typed
 * input, then reports how the user closed it. The static factories assemble the pane, install an
 * input UI when input is wanted, choose an owner window by walking up the parent chain and attach
 * the listeners. When no input is wanted, the instance swaps the pane's first child for a
 * MessagePanel, so messages can later be added or removed while it is open; each such change posts
 * refreshTask to the event thread. getInput and waitForResult pack and show the dialog, which
 * blocks while a modal dialog is open, then read the pane's values.
 */
package obtator.jutils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import obtator.LauncherUtils;
import obtator.desktop.DesktopInternalFrame;
import obtator.jauthentication.AuthResult;
import obtator.jclient.LauncherBaseWindow;
import obtator.jutils.inputmethod.DefaultPaneUI;
import obtator.jutils.inputmethod.InputMethodPaneUI;
import obtator.trader.common.BaseUICommon;

/**
 * Represents dialog which displays a message (errors, warnings, prompts) and configurable input.
 */
public class LauncherMessageDialog extends LauncherBaseWindow implements WindowInfo
{
    /**
     * Shared by every dialog; once cleared through setMessagesEnabled, isValidMessageType returns
     * false for any message type.
     */
    private static boolean globalEnabled = true;
    /**
     * Last-resort owner, used by findWindow only when neither the parent chain nor
     * JOptionPane.getRootFrame yields a window.
     */
    public static Window defaultOwner = null;

    /**
     * Source of instanceId; atomic, so dialogs built on different threads still get distinct ids,
     * starting at "0".
     */
    private static AtomicInteger idCounter = new AtomicInteger();

    @Override
    public String windowTagSecondary()
    {
        // Tells apart dialogs that all share WINDOW_TAG.
        return instanceId;
    }

    /**
     * These WindowInfo answers are constant: never minimized, always on top, not snapped, no
     * container marker, tab or internal frame, never destroyed.
     */
    @Override
    public boolean isMinimized()
    {
        return false;
    }

    @Override
    public boolean onTop()
    {
        return true;
    }

    @Override
    public boolean groupSnapped()
    {
        return false;
    }

    @Override
    public String containerMarker()
    {
        return null;
    }

    @Override
    public String desktopTabName()
    {
        return null;
    }

    @Override
    public DesktopInternalFrame internalFrame()
    {
        return null;
    }

    @Override
    public boolean destroyed()
    {
        return false;
    }

    private static final String WINDOW_TAG = "LauncherMessage";

    private final JOptionPane optionPane;
    /**
     * Posted with invokeLater at the end of each constructor and after every message change, so
     * the refresh runs after the current event finishes.
     */
    private final Runnable refreshTask = new RefreshTask(this);
    /**
     * Built for every dialog but placed in the pane only when input is not wanted; removeMessage
     * checks its parent to tell the two cases apart.
     */
    private final MessagePanel messagePanel;

    /**
     * Written by onChanged and reported by waitForResult, which clears it when the value is 1999.
     */
    private boolean flagged;
    private final String instanceId;

    /**
     * Uses the default buttons, with multiLine, allowMemo, requiresAction and showFieldBorders all
     * false.
     */
    public static LauncherMessageDialog showMessage(
        Component parent, String message, int messageType, int optionType, String initialValue, boolean wantsInput, boolean centered)
    {
        return showMessageWithOptions(parent, message, messageType, optionType, null, initialValue, wantsInput, centered);
    }

    public static LauncherMessageDialog showMessageWithOptions(
        Component parent, String message, int messageType, int optionType, Object[] options, String initialValue, boolean wantsInput, boolean centered)
    {
        return showMessageFull(parent, message, messageType, optionType, options, initialValue, wantsInput, centered, false, false, false, false);
    }

    /**
     * Same as the variant with showFieldBorders unset; the owner stands in for a null parent.
     */
    public static LauncherMessageDialog showMessageFull(
        Component parent, String message, int messageType, int optionType, Object[] options, String initialValue, boolean wantsInput,
        boolean centered, boolean multiLine, boolean allowMemo, boolean requiresAction, Window owner)
    {
        // The parent wins; the owner is used only when parent is null.
        return showMessageFull(parent != null ? parent : owner, message, messageType, optionType, options, initialValue, wantsInput,
            centered, multiLine, allowMemo, requiresAction, false);
    }

    /**
     * Returns the dialog without showing it; the caller then uses getInput, waitForResult or
     * setVisible. The value passed as createDialog's prompt becomes the modal flag, so input
     * dialogs are always modal: centered false with wantsInput true still gives a blocking dialog.
     */
    public static LauncherMessageDialog showMessageFull(
        Component parent, String message, int messageType, int optionType, Object[] options, String initialValue, boolean wantsInput,
        boolean centered, boolean multiLine, boolean allowMemo, boolean requiresAction, boolean showFieldBorders)
    {
        JOptionPane pane;

        Object msgObj = message;
        if(requiresAction)
        {
            // With requiresAction and a non-empty message, the pane's message becomes a centered
            // panel holding the text as a label; otherwise it becomes null.
            JPanel actionPanel = AppFlags.isNotEmpty(message) ? new JPanel(new FlowLayout(FlowLayout.CENTER)) : null;
            if(actionPanel != null)
                actionPanel.add(new JLabel(message));
            msgObj = actionPanel;
        }

        pane = new JOptionPane(msgObj, messageType, optionType, null, options, initialValue);
        if (wantsInput)
        {
            // allowMemo selects InputMethodPaneUI, the UI type that waitForResult checks to append
            // its extra input text.
            pane.setUI(allowMemo ? new InputMethodPaneUI(multiLine, showFieldBorders) : new DefaultPaneUI(multiLine, showFieldBorders));
            pane.setWantsInput(true);
        }
        // initialValue serves both as the preselected option and as the input field's starting
        // text.
        pane.setInitialSelectionValue(initialValue);

        LauncherMessageDialog dialog =
            createDialog(pane, parent, AppFlags.getDialogTitle(), centered || wantsInput);
        AppFlags.registerDialog(dialog);

        WindowUtils.setupWindow(dialog, true);
        LauncherUtils.applyFontSize(dialog);
        // Resizing is locked only after the constructor has packed the dialog to fit its content.
        dialog.setResizable(false);

        return dialog;
    }

    public static void setMessagesEnabled(boolean enabled)
    {
        globalEnabled = enabled;
    }

    @Override
    public String windowTag()
    {
        return WINDOW_TAG;
    }

    public static LauncherMessageDialog createDialog(
        JOptionPane optionPane, Component parentComponent, String title, boolean prompt)
        throws HeadlessException
    {
        // The style matters only when the look and feel decorates windows itself.
        int  style = toDecorationStyle(optionPane.getMessageType());
        return createDialogWithStyle(optionPane, parentComponent, title, style, prompt);
    }

    @Override
    public final int frameState()
    {
        return 0;
    }

    private LauncherMessageDialog(Dialog owner, String title, boolean modal, JOptionPane optionPane)
        throws HeadlessException
    {
        super(owner, title, modal);
        this.optionPane = optionPane;
        // optionPane must be assigned first because the panel is built from its message, and
        // messagePanel must exist before layoutContent inserts it.
        messagePanel = new MessagePanel(this.optionPane.getMessage().toString(), getMessageIcon(this.optionPane));
        instanceId = String.valueOf(idCounter.getAndIncrement());
        layoutContent();
        SwingUtilities.invokeLater(refreshTask);
    }

    private LauncherMessageDialog(Frame owner, String title, boolean modal, JOptionPane optionPane)
        throws HeadlessException
    {
        super(owner, title, modal, BaseUICommon.WindowType.FIND_BETTER_PARENT);
        this.optionPane = optionPane;
        messagePanel = new MessagePanel(this.optionPane.getMessage().toString(), getMessageIcon(this.optionPane));
        instanceId = String.valueOf(idCounter.getAndIncrement());
        layoutContent();
        SwingUtilities.invokeLater(refreshTask);
    }

    private void layoutContent()
    {
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        // default message case
        if(!optionPane.getWantsInput())
        {
            // For a plain message the pane's first child is replaced by messagePanel at the same
            // index, so later addMessage and removeMessage calls change what is shown.
            optionPane.remove(optionPane.getComponent(0));
            optionPane.add(messagePanel, 0);
        }
        contentPane.add(optionPane, BorderLayout.CENTER);
        // Packing here sizes the dialog before createDialogWithStyle places it relative to the
        // parent.
        pack();
    }

    private static LauncherMessageDialog createDialogWithStyle(
        final JOptionPane pane, Component parentComponent, String title, int style, boolean centered)
        throws HeadlessException
    {

        Window window = findWindow(parentComponent);
        final LauncherMessageDialog dialog;
        // Any window that is not a Frame goes to the Dialog constructor.
        if (window instanceof Frame)
            dialog = new LauncherMessageDialog((Frame)window, title, centered, pane);
        else
            dialog = new LauncherMessageDialog((Dialog)window, title, centered, pane);
        dialog.setComponentOrientation(pane.getComponentOrientation());

        if (JDialog.isDefaultLookAndFeelDecorated() && UIManager.getLookAndFeel().getSupportsWindowDecorations())
            pane.getRootPane().setWindowDecorationStyle(style);
        // Placed after construction, since the constructor's pack fixes the size used for
        // centering.
        dialog.setLocationRelativeTo(parentComponent);

        // One listener serves both window and focus events.
        DialogWindowListener windowListener = new DialogWindowListener(pane);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.addWindowListener(windowListener);
        dialog.addWindowFocusListener(windowListener);
        dialog.addComponentListener(new DialogResizeListener(pane));
        pane.addPropertyChangeListener(new DialogPropertyListener(dialog, pane));
        return dialog;
    }

    private static Window findWindow(Component parentComponent) throws HeadlessException
    {
        Window window = null;
        // Example: for a button inside a showing frame, neither branch matches, so the recursion
        // climbs panel by panel until it reaches the frame. A hidden or null parent falls back to
        // JOptionPane's shared root frame.
        if (parentComponent == null || !parentComponent.isShowing())
            window = JOptionPane.getRootFrame();
        // Find the frame or dialog
        else if (parentComponent instanceof Frame || parentComponent instanceof Dialog)
            window = (Window) parentComponent;

        if(window == null && parentComponent != null)
            window = findWindow(parentComponent.getParent());

        if(window == null)
            window = defaultOwner;
        return window;
    }

    private static int toDecorationStyle(int messageType)
    {
        switch (messageType)
        {
            case JOptionPane.ERROR_MESSAGE:
                return JRootPane.ERROR_DIALOG;
            case JOptionPane.INFORMATION_MESSAGE:
                return JRootPane.INFORMATION_DIALOG;
            case JOptionPane.WARNING_MESSAGE:
                return JRootPane.WARNING_DIALOG;
            case JOptionPane.QUESTION_MESSAGE:
                return JRootPane.QUESTION_DIALOG;
            default:
                // PLAIN_MESSAGE and any unknown type get the plain style.
                return JRootPane.PLAIN_DIALOG;
        }
    }

    public static boolean isValidMessageType(int messageType)
    {
        // The master switch is checked first, so while disabled even a known type is rejected.
        if(!globalEnabled)
            return false;
        switch (messageType)
        {
            // QUESTION_MESSAGE is not accepted here although the style and icon mappings handle
            // it.
            case JOptionPane.PLAIN_MESSAGE:
            case JOptionPane.ERROR_MESSAGE:
            case JOptionPane.INFORMATION_MESSAGE:
            case JOptionPane.WARNING_MESSAGE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns the look-and-feel icon for the pane's message type, or null if there is none.
     */
    public static Icon getMessageIcon(JOptionPane optionPane)
    {
        String uiKey = null;
        switch(optionPane.getMessageType())
        {
            case JOptionPane.ERROR_MESSAGE:
                uiKey = "OptionPane.errorIcon";
                break;
            case JOptionPane.INFORMATION_MESSAGE:
                uiKey = "OptionPane.informationIcon";
                break;
            case JOptionPane.WARNING_MESSAGE:
                uiKey = "OptionPane.warningIcon";
                break;
            case JOptionPane.QUESTION_MESSAGE:
                uiKey = "OptionPane.questionIcon";
                break;
        }

        // PLAIN_MESSAGE and unknown types leave the key null and yield no icon.
        if(uiKey != null)
        {
            return UIManager.getIcon(uiKey);
        }
        return null;
    }

    public void addMessage(String message)
    {
        addMessageWithActions(message, null);
    }

    public void addMessageWithActions(String newMessage, Map<String, ActionListener> actions)
    {
        // actions may be null, as addMessage passes.
        messagePanel.addMessage(newMessage, actions);
        SwingUtilities.invokeLater(refreshTask);
    }

    /**
     * Returns true only when the dialog is disposed. If messagePanel is in the pane, the text is
     * dropped from it: with none left the dialog closes, and with one left the pane's message
     * becomes that text. Otherwise the whole pane message is compared. Example: three texts,
     * remove one, two remain, a refresh is posted and false is returned.
     */
    public boolean removeMessage(String removeMessage)
    {
        boolean removed = false;
        if(messagePanel.getParent() != null)
        {
            messagePanel.removeMessage(removeMessage);
            if(messagePanel.getTexts().size() == 0)
            {
                dispose();
                removed = true;
            }
            else
            {
                if(messagePanel.getTexts().size() == 1)
                {
                    optionPane.setMessage(messagePanel.getTexts().toArray()[0]);
                    optionPane.updateUI();
                }
                SwingUtilities.invokeLater(refreshTask);
            }
        }
        else if(AppFlags.equalsNullSafe(removeMessage, optionPane.getMessage()))
        {
            dispose();
            removed = true;
        }
        return removed;
    }

    public Object getInput()
    {
        // Packs first so messages added before showing fit; for a modal dialog setVisible returns
        // only after it closes.
        pack();
        setVisible(true);
        return optionPane.getInputValue();
    }

    public AuthResult waitForResult()
    {
        pack();
        setVisible(true);

        Object value = optionPane.getValue();
        // Only option index 0 counts as OK; any other value, including a non-Integer, counts as
        // cancelled.
        boolean okPressed = value instanceof Integer && ((Integer)value) == 0;
        String openText = (String)optionPane.getInputValue();
        if(openText != null)
            openText = openText.trim();
        boolean hasFile = optionPane.getUI() instanceof InputMethodPaneUI;
        // Text from the InputMethodPaneUI is appended after the trimmed field text.
        if(hasFile)
            openText += ((InputMethodPaneUI)optionPane.getUI()).getInputText();
        boolean buttonsPanelClosed = value instanceof Integer && (Integer)value == 1999;

        // For 1999 the result is reported as not cancelled and the flag is cleared, whatever
        // onChanged stored before.
        boolean quit = buttonsPanelClosed;
        if(quit)
        {
            okPressed = true;
            flagged = false;
        }
        // Example: value 0 gives cancelled false; value 1 gives cancelled true; value 1999 gives
        // cancelled false, flagged false and buttonsPanelClosed true.
        return new AuthResult(openText, !okPressed, flagged, buttonsPanelClosed, value);
    }

    @Override
    public void onChanged(boolean flag)
    {
        flagged = flag;
    }

    @Override
    public void pack()
    {
        // keep a visible dialog where it was after re-packing
        Point desiredLocation = null;
        // getLocationOnScreen throws unless the dialog is showing, so the position is read only
        // while visible.
        if(isVisible())
            desiredLocation = getLocationOnScreen();

        super.pack();

        if(desiredLocation != null)
        {
            // Moves the dialog back only when packing actually shifted it.
            if(!desiredLocation.equals(getLocationOnScreen()))
                setLocation(desiredLocation);
        }
    }

    @Override
    public void show()
    {
        // The modal note comes before the autoShow check, so it also runs for calls that return
        // early.
        if(isModal())
            Reporter.noteModalShow();
        // By default a disposed dialog can be shown again; only with autoShow cleared is that
        // refused.
        if(!autoShow && disposed)
            return;
        super.show();
    }

    private boolean autoShow = true;

    public void setAutoShow(boolean show)
    {
        autoShow = show;
    }

    /**
     * Overridden to do nothing on hide.
     */
    @Override
    protected void onHide() {}

    @Override
    public void dispose()
    {
        super.dispose();
        // Set after super.dispose; show reads it together with autoShow.
        disposed = true;
    }
    private boolean disposed;
}
