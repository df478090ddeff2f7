/*
 * Tells the user that another login is competing for the session and asks whether to continue or
 * cancel. In a read-only competition it also offers a switch to read-write. show logs the event,
 * picks the parent and calls setUpDialog, which builds the layout and shows the modal dialog. Each
 * button is its own class given this dialog and the listener. cancelShown presses Cancel on every
 * competition dialog still showing.
 */
package obtator.jconnection;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.text.SimpleDateFormat;
import java.util.Date;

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
import jutils.PatternDateFormat;
import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;
import obtator.jutils.StringUtils;
import obtator.jutils.thread.ScheduledTask;
import obtator.trader.common.UiHelper;
import obtator.trader.common.tag.ActionTag;

@SuppressWarnings("serial")
public class CompetitionDialog extends JDialog implements ManagedDialog {
    /**
     * Read once when the class loads. It may be null, so every use checks it first.
     */
    private static final Font labelFont = UIManager.getFont("Label.font");

    public static void show(Window frame, String ip, Date loginTime,
                            LoginCompetitionListener listener) {
        // A read-only competition adds a note to the log line, for example "Competition ip: " plus
        // the ip plus ". Competitor is in Read-Only mode.".
        final String logMessage = (listener.getCompetitionType() == CompetitionType.COMPETITION_WITH_READ_ONLY) ?
                StringUtils.concat(new String[]{"Competition ip: ", ip, ". Competitor is in Read-Only mode."}) :
                "Competition ip: " + ip;
        Reporter.logInfoText(logMessage);

        if (frame != null)
            frame.toFront();

        CompetitionDialog dialog;
        // JDialog has separate Frame and Dialog owner constructors, so the parent's type picks
        // one. Any other value, null included, logs the value and gives a dialog with no owner.
        if (frame instanceof JFrame)
            dialog = new CompetitionDialog((JFrame)frame);
        else if (frame instanceof JDialog)
            dialog = new CompetitionDialog((JDialog)frame);
        else {
            Reporter.logInfoText("Unknown parent window type for competition dialog:" + frame);
            dialog = new CompetitionDialog();
        }
        dialog.setUpDialog(ip, loginTime, listener);
    }

    /**
     * Both buttons are assigned in createMessagePanel. continueButton takes the initial focus and
     * cancelButton is what cancelShown presses.
     */
    private JButton continueButton, cancelButton;

    /**
     * The time to decide ran out: a competition dialog still shown closes as its Cancel does.
     */
    static void cancelShown() {
        // Window.getWindows lists every window of the application. Only showing instances are
        // pressed, and doClick runs the same listeners as a real press.
        for (Window window : Window.getWindows()) {
            if (window instanceof CompetitionDialog && window.isShowing()) {
                ((CompetitionDialog) window).cancelButton.doClick();
            }
        }
    }

    private CompetitionDialog(Dialog parent) throws HeadlessException {
        super(parent);
    }

    private CompetitionDialog(Frame parent) throws HeadlessException {
        super(parent);
    }

    private CompetitionDialog() throws HeadlessException {
    }

    /**
     * createMessagePanel must run before the focus request, because it is what assigns
     * continueButton.
     */
    private void setUpDialog(String ip, Date loginTime, LoginCompetitionListener listener) {
        setModal(true);
        CompetitionType competitionType = listener.getCompetitionType();
        setResizable(false);
        // Use specialized window listener to ignore close events.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setTitle(competitionType.titleTag().getText());

        // The cancel key and window-close events both go to listener objects that report to the
        // same LoginCompetitionListener. They do not dispose the dialog directly.
        UiHelper.bindCancelAction(this, new DialogTerminateListener(this, listener));
        addWindowListener(new TerminateLoginWindowListener(this, listener));

        final JPanel messagePanel = new JPanel();
        messagePanel.setLayout(new BoxLayout(messagePanel, BoxLayout.X_AXIS));
        final JLabel msgIcon = new JLabel(competitionType.icon().getIcon());
        // A read-only competition has an extra button row, so its icon is centred vertically
        // instead of pinned to the top.
        final String alignmentMarker = (competitionType == CompetitionType.COMPETITION_WITH_READ_ONLY) ?
                                        BorderLayout.CENTER : BorderLayout.NORTH;
        // ensure icon is at the top of message block
        final JPanel iconPanel = new JPanel(new BorderLayout());
        iconPanel.add(msgIcon, alignmentMarker);
        messagePanel.add(iconPanel);
        messagePanel.add(UiHelper.createGapSpacer());
        messagePanel.add(createMessagePanel(listener));

        final JPanel contentPane;
        // The details line is added only when the ip is non-empty and loginTime is non-null.
        // Otherwise the message panel becomes the content pane by itself.
        if (AppFlags.isNullOrEmpty(ip) || loginTime == null) {
            // no location details
            contentPane = messagePanel;
        } else {
            contentPane = new JPanel();
            contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
            contentPane.add(messagePanel);
            contentPane.add(UiHelper.createButtonSpacer());
            final ActionTag detailsTag = competitionType.detailsLineTag();
            // Formats the time as hour:minute:second, then month/day/year, then the time zone. The
            // result fills the details tag together with the ip.
            final SimpleDateFormat fmt = new PatternDateFormat ("HH:mm:ss MM/dd/yyyy z");
            final JLabel loginDetailsLabel = new JLabel(detailsTag.format(ip, fmt.format (loginTime)));
            loginDetailsLabel.setEnabled (false);
            final JPanel loginDetailsHolder = new JPanel(new BorderLayout());
            loginDetailsHolder.add(loginDetailsLabel, BorderLayout.EAST);
            if (null != labelFont) {
                // A label font of size 12 gives a plain 10-point details line.
                final Font smallLabelFont = labelFont.deriveFont((float)(labelFont.getSize() - 2));
                loginDetailsLabel.setFont(smallLabelFont.deriveFont(Font.PLAIN));
            }
            contentPane.add (loginDetailsHolder);
        }
        // The bottom inset is zero, unlike the other three sides.
        contentPane.setBorder(new EmptyBorder(10, 10, 0, 10));
        setContentPane(contentPane);
        pack();

        // set initial focus.
        continueButton.requestFocusInWindow();

        // Centring runs after pack so the final size is known.
        AppFlags.centerOnParent(this);
        setVisible(true);

        ScheduledTask.schedule(500, new BringToFrontRunnable(this));
    }

    private JPanel createMessagePanel(LoginCompetitionListener listener) {
        final CompetitionType competitionType = listener.getCompetitionType();
        // The text area is styled to look like a label: not editable, not focusable so Tab goes
        // straight to the buttons, transparent and borderless.
        final JTextArea msgText = new JTextArea(competitionType.msgTag().getText());
        msgText.setEditable(false);
        msgText.setFocusable(false);
        msgText.setCursor(null);
        msgText.setOpaque(false);
        msgText.setBorder(null);
        if (labelFont != null) {
            msgText.setFont (labelFont);
        }

        final boolean isReadOnlyCompetition = competitionType == CompetitionType.COMPETITION_WITH_READ_ONLY;
        cancelButton = new CancelLoginButton(this, competitionType.cancelCaptionTag(), isReadOnlyCompetition, listener);
        continueButton = new ContinueLoginButton(this, competitionType.continueLoginCaptionTag(), isReadOnlyCompetition, listener);
        JButton switcherButton = null;
        // Only a read-only competition gets the switch button. It sits centred above the continue
        // and cancel row.
        if (competitionType == CompetitionType.COMPETITION_WITH_READ_ONLY) {
            switcherButton = new SwitchToRwButton(this, competitionType.swithROToRWLoginCaptionTag(), isReadOnlyCompetition, listener);
        }

        final JPanel buttonPanel = new JPanel();
        final JPanel buttonRow = buttonPanel;
        buttonRow.setLayout(new BoxLayout(buttonRow, BoxLayout.Y_AXIS));
        JPanel leftButtonsPanel = new JPanel();
        leftButtonsPanel.setLayout(new BoxLayout(leftButtonsPanel, BoxLayout.X_AXIS));

        if (switcherButton != null) {
            switcherButton.setAlignmentX(Component.CENTER_ALIGNMENT);
            buttonRow.add(switcherButton);
            buttonRow.add(UiHelper.createGapSpacer());
        }

        leftButtonsPanel.add(continueButton);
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
}
