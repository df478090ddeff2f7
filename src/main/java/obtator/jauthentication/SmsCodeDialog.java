package obtator.jauthentication;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import obtator.ji18n.I18n;
import obtator.jtscomponents.ButtonList;
import obtator.jtscomponents.html.HtmlPaneFactory;
import obtator.jtscomponents.plaf.PlafMetalTheme;
import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;
import obtator.trader.action.TaggedAction;
import obtator.trader.common.ResourceKeys;
import obtator.trader.common.UiFactory;
import obtator.trader.common.UiHelper;
import obtator.trader.common.document.DocumentTextField;
import obtator.trader.common.tag.ServerTags;
import obtator.trader.common.url.LauncherUrl;

/**
 * SMS authentication dialog for entering the provided security code.
 */
public class SmsCodeDialog extends AuthDialogBase {

    private final JTextField firstField = DocumentTextField.create(100, 4, false);
    private final JTextField secondField = DocumentTextField.create(100, 3, false);
    private final TaggedAction okAction = new ShowAction(this, I18n.getString("OK"));
    private final TaggedAction cancelAction = new HideAction(this, I18n.getString("Cancel"));
    private final String phoneNumber;
    private JPanel linkPanel;
    private JPanel codePanel;
    private JButton okButton;

    /**
     * Creates a new SMS authentication dialog.
     *
     * @param parent window used for parent and relative positioning
     * @param phoneNumber phone number shown in the code prompt
     * @param showStatus option passed to the base dialog
     * @return new instance
     */
    public static SmsCodeDialog create(Window parent, String phoneNumber, boolean showStatus) {
        // Any parent that is not a Dialog is cast to Frame. A null parent takes the Frame path,
        // and a Window that is neither a Dialog nor a Frame throws ClassCastException.
        return (parent instanceof Dialog)
                ? new SmsCodeDialog((Dialog)parent, phoneNumber, showStatus)
                : new SmsCodeDialog((Frame)parent, phoneNumber, showStatus);
    }

    /**
     * Association constructor.
     *
     * @param parent dialog used for positioning and parent
     * @param phoneNumber phone number shown in the code prompt
     * @param showStatus option passed to the base dialog
     */
    private SmsCodeDialog(Dialog parent, String phoneNumber, boolean showStatus) {
        super(parent, ServerTags.SMS_TITLE, showStatus);
        this.phoneNumber = phoneNumber;
        // phoneNumber must be assigned before buildLayout, because createCodePanel formats it into
        // the prompt text.
        buildLayout();
    }

    /**
     * Association constructor.
     *
     * @param parent frame used for positioning and parent
     * @param phoneNumber phone number shown in the code prompt
     * @param showStatus option passed to the base dialog
     */
    private SmsCodeDialog(Frame parent, String phoneNumber, boolean showStatus) {
        super(parent, ServerTags.SMS_TITLE, showStatus);
        this.phoneNumber = phoneNumber;
        // phoneNumber must be assigned before buildLayout, because createCodePanel formats it into
        // the prompt text.
        buildLayout();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected LauncherUrl getHelpUrl() {
        return LauncherUrl.SDSA_HELP;
    }

    /**
     * Builds the dialog layout panels.
     */
    private void buildLayout() {
        JPanel p = createContentPanel();
        linkPanel = createLinkPanel();
        codePanel = createCodePanel();
        // Both panels must exist before this call, since it toggles the visibility of each. The
        // dialog always opens on the link panel with the code panel hidden.
        showLinkPanel();
        p.add(linkPanel);
        p.add(codePanel);
        showDialog(p);
    }

    /**
     * Builds the link panel.
     *
     * @return built panel
     */
    private JPanel createLinkPanel() {
        JTextArea lbl = UiFactory.createTagArea(ServerTags.SMS_INSTRUCTIONS, 20);

        HtmlPaneFactory pf = HtmlPaneFactory.getInstance();
        // Activating this link switches the dialog to the code entry panel.
        JTextPane txtLink = pf.createDefaultLinkPane(I18n.getString("SMS_Dialog_Enter_Code_Link"), new EnterCodeLinkListener(this));
        PlafMetalTheme.applyLinkStyle(txtLink);
        txtLink.setOpaque(false);
        JPanel pLink = new JPanel(new BorderLayout());
        pLink.add(txtLink, BorderLayout.CENTER);

        JPanel pMain = UiHelper.createVerticalBoxWith(verticalGap(10), lbl, verticalGap(5), pLink, verticalGap(10));
        pMain.setBorder(scaledBorder(0, 15, 0, 0));

        JLabel lblPrompt = new JLabel(ResourceKeys.SMS_PHONE.getIcon());
        JPanel pTop = new JPanel(new BorderLayout());
        pTop.setBorder(scaledBorder(15, 15, 0, 15));
        pTop.add(lblPrompt, BorderLayout.WEST);
        pTop.add(pMain, BorderLayout.CENTER);

        JButton btnCancel = cancelAction.createTagButton();
        JButton btnHelp = helpAction.createTagButton();
        ButtonList buttons = new ButtonList();
        buttons.add(btnCancel);
        buttons.add(btnHelp);
        // Sizes are equalized only after both buttons are in the list, so Cancel and Help come out
        // the same size.
        buttons.equalizeSizes();
        JPanel pButtons = UiHelper.createHorizontalBoxWith(btnCancel, Box.createHorizontalStrut(20), btnHelp);
        JPanel pAnchor = new JPanel(new BorderLayout());
        pAnchor.setBorder(scaledBorder(0, 15, 10, 20));
        pAnchor.add(pButtons, BorderLayout.EAST);

        return UiHelper.createVerticalBoxWith(pTop, pAnchor);
    }

    /**
     * Builds the code panel.
     *
     * @return built panel
     */
    private JPanel createCodePanel() {
        String sMsg = ServerTags.SMS_CODE_SENT.getText();
        // Fills the server text's placeholder with the phone number passed to the constructor.
        sMsg = AppFlags.replaceFormatPlaceholders(sMsg, new String[]{ phoneNumber });
        JLabel lbl1 = new JLabel(sMsg);
        JPanel pLbl1 = new JPanel(new BorderLayout());
        pLbl1.add(lbl1, BorderLayout.WEST);

        HtmlPaneFactory pf = HtmlPaneFactory.getInstance();
        JTextPane txtLink = pf.createDefaultLinkPane(I18n.getString("SMS_Dialog_Back_Button"), new BackButtonListener(this));
        PlafMetalTheme.applyLinkStyle(txtLink);
        txtLink.setOpaque(false);

        // The second field starts disabled. The listener enables it once the first field's trimmed
        // text reaches 5 characters, and then detaches itself.
        SecondFieldEnabler e = new SecondFieldEnabler(this);
        firstField.setEnabled(true);
        firstField.getDocument().addDocumentListener(e);
        secondField.setEnabled(false);

        // Kept in a field because showCodePanel makes this button the default button.
        okButton = okAction.createTagButton();
        JButton btnCancel = cancelAction.createTagButton();
        JButton btnHelp = helpAction.createTagButton();
        ButtonList buttons = new ButtonList();
        buttons.add(okButton);
        buttons.add(btnCancel);
        buttons.add(btnHelp);
        buttons.equalizeSizes();

        JPanel pCode = new JPanel(new FlowLayout(FlowLayout.CENTER));
        pCode.add(firstField);
        pCode.add(secondField);
        JPanel pNorth2 = new JPanel(new BorderLayout());
        pNorth2.add(pCode, BorderLayout.WEST);

        JPanel pNorth3 = new JPanel(new BorderLayout());
        pNorth3.add(txtLink, BorderLayout.CENTER);

        JPanel pButtons = UiHelper.createHorizontalBoxWith(okButton, Box.createHorizontalStrut(20), btnCancel, Box.createHorizontalStrut(20), btnHelp);
        JPanel pAnchor = new JPanel(new BorderLayout());
        pAnchor.add(pNorth3, BorderLayout.WEST);
        pAnchor.add(pButtons, BorderLayout.EAST);

        JPanel pMain = UiHelper.createVerticalBoxWith(pLbl1, verticalGap(10), pNorth2, verticalGap(50), pAnchor);
        pMain.setBorder(scaledBorder(10, 20, 10, 20));
        return pMain;
    }

    /**
     * Returns the result of this dialog.
     *
     * @return dialog result
     */
    public AuthResult getResult() {
        // The cancelled flag is the inverse of finished. code still holds the last accepted code
        // after a cancel.
        return new AuthResult(code, !finished, changed, cancelled);
    }

    /**
     * Hides dialog after canceling. The previously entered code is kept.
     */
    private void onCancel() {
        finished = false;
        setVisible(false);
        dispose();
    }

    /**
     * Accepts the entered code if it is valid and closes the dialog.
     */
    private void onOk() {
        // When MessageBase.getLookup() returns non-null, the dialog is disposed without setting
        // finished or the code.
        boolean useMinimizationArtifacts = MessageBase.getLookup() != null;
        String code = Reporter.safeTrim(firstField.getText());
        // The code is the trimmed first field followed by the trimmed second field, e.g. "12345"
        // and " 678" give "12345678".
        code = code + Reporter.safeTrim(secondField.getText());
        if (!useMinimizationArtifacts) {
            // A blank code returns without hiding or disposing, so the dialog stays open for
            // another try.
            if (AppFlags.isNullOrBlank(code)) return;
            finished = true;
            this.code = code;
            setVisible(false);
        }
        dispose();
    }

    /**
     * Shows the "Enter Code" link panel and hides the code panel.
     */
    private void showLinkPanel() {
        linkPanel.setVisible(true);
        codePanel.setVisible(false);
        // With no default button, Enter cannot trigger OK while the code panel is hidden.
        getRootPane().setDefaultButton(null);
    }

    /**
     * Shows the code entry panel, focuses the matching input field and makes
     * the OK button the default button.
     */
    private void showCodePanel() {
        boolean noLookup = MessageBase.getLookup() == null;
        linkPanel.setVisible(false);
        codePanel.setVisible(true);
        // With no lookup, focus goes to the second field only when it is enabled and the first
        // field holds at least 5 trimmed characters; otherwise it goes to the first field.
        if (noLookup) {
            if (secondField.isEnabled()) {
                if (!noLookup) {
                    firstField.requestFocus();
                } else if (Reporter.safeTrim(firstField.getText()).length() >= 5) {
                    secondField.requestFocus();
                    if (!noLookup) {
                        firstField.requestFocus();
                    }
                } else {
                    firstField.requestFocus();
                }
            } else {
                firstField.requestFocus();
            }
        } else {
            secondField.requestFocus();
        }
        // OK becomes the default button so Enter submits the code.
        getRootPane().setDefaultButton(okButton);
    }

    /**
     * These package-level accessors let the listener classes reach the private handlers and
     * fields.
     */
    static void callOk(SmsCodeDialog dialog) {
        dialog.onOk();
    }

    static void callCancel(SmsCodeDialog dialog) {
        dialog.onCancel();
    }

    static void callShowCode(SmsCodeDialog dialog) {
        dialog.showCodePanel();
    }

    static void callShowLink(SmsCodeDialog dialog) {
        dialog.showLinkPanel();
    }

    static JTextField getSecondField(SmsCodeDialog dialog) {
        return dialog.secondField;
    }
}
