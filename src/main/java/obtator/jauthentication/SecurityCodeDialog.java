/*
 * Modal dialog that shows a security card image and asks the user for the matching code. The
 * static create picks a constructor by owner type; both constructors run initialize, which builds
 * the layout, wires listeners and then blocks inside showDialog until the dialog closes. Enter or
 * the submit action calls submitCode, which stores the trimmed code. After the dialog returns, the
 * caller reads buildAuthResult. The submit action is enabled only while the field holds non-blank
 * text.
 */
package obtator.jauthentication;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import obtator.ji18n.I18n;
import obtator.jclient.ClientState;
import obtator.jclient.readonly.ReadOnlySupport;
import obtator.jsetting.Settings;
import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;
import obtator.jutils.inputmethod.InputFieldDecorator;
import obtator.jutils.inputmethod.InputMethodIndicator;
import obtator.trader.action.TaggedAction;
import obtator.trader.common.UiFactory;
import obtator.trader.common.UiHelper;
import obtator.trader.common.document.DocumentTextField;
import obtator.trader.common.tag.LabelTag;
import obtator.trader.common.tag.ServerTags;
import obtator.trader.common.url.LauncherUrl;

public class SecurityCodeDialog extends AuthDialogBase {
    /**
     * Text field from DocumentTextField.create, wrapped by the input method indicator decorator.
     */
    private final JTextField codeField = InputFieldDecorator.INDICATOR_DECORATOR.decorate(
            DocumentTextField.create(100, 10, false));
    private final TaggedAction submitAction = new AcceptAction(this, I18n.getString("Submit"));
    private ImagePanel imagePanel;

    @Override
    protected LauncherUrl getHelpUrl() { return LauncherUrl.BINGO_HELP; }

    public static SecurityCodeDialog create(Window owner, BufferedImage image, boolean isReadOnly) {
        // Any owner that is not a Dialog is cast to Frame, so the owner must be one of the two.
        if (owner instanceof Dialog) {
            return new SecurityCodeDialog((Dialog)owner, image, isReadOnly);
        }
        else {
            return new SecurityCodeDialog((Frame)owner, image, isReadOnly);
        }
    }

    private SecurityCodeDialog(Dialog owner, BufferedImage image, boolean isReadOnly) {
        super(owner, ServerTags.SECURITY_CARD_TITLE, isReadOnly);
        initialize(image);
    }

    private SecurityCodeDialog(Frame owner, BufferedImage image, boolean isReadOnly) {
        super(owner, ServerTags.SECURITY_CARD_TITLE, isReadOnly);
        initialize(image);
    }

    private void initialize(BufferedImage image) {
        // The panel must be created first, because it sets the scale that the borders and gaps
        // below use.
        JPanel panel = createContentPanel();

        UiHelper.fixWidthToPreferred(codeField);
        codeField.addKeyListener(new EnterKeyListener(this));
        codeField.getDocument().addDocumentListener(
                new DocumentUpdateListener(this));

        JTextArea area = UiFactory.createTagArea(ServerTags.SECURITY_CARD_TEXT, 40);
        area.setBorder(scaledBorder(0, 5, 0, 5));

        imagePanel = new ImagePanel(this, image);

        JPanel cardPanel1 = UiHelper.createHorizontalBoxWith(new LabelTag("Card_Values"),
                UiHelper.createGapSpacer(), codeField);
        JPanel cardPanel2 = UiHelper.createHorizontalBoxWith(new Component[]{new LabelTag("Index_Numbers")});
        JPanel bottomPanel = UiHelper.createHorizontalBoxWith(
                submitAction.createTagButton(),
                UiHelper.createGapSpacer(),
                helpAction.createTagButton());

        JLabel indicator = InputMethodIndicator.createLabel(codeField, false);
        indicator.setBorder(scaledBorder(5, 0, 5, 0));

        panel.add(verticalGap(10));
        panel.add(UiHelper.createHorizontalBoxWith(new Component[]{area}));
        panel.add(cardPanel2);
        panel.add(verticalGap(10));
        panel.add(imagePanel);
        panel.add(verticalGap(10));
        panel.add(cardPanel1);
        panel.add(verticalGap(10));
        panel.add(indicator);
        panel.add(verticalGap(10));
        panel.add(bottomPanel);
        
        ClientState clientState = AppFlags.getApplicationContext().getClientState();
        // When a second factor is required, the notice is added, marked as shown and the client
        // state saved at once.
        boolean secondFactorRequired = clientState.isSecondFactorRequired();
        if (secondFactorRequired)
        {
            ReadOnlySupport.addSecondFactorNotice(panel);
            clientState.markSecondFactorShown();
            Settings.saveClientState(clientState);
        }
        else if (readOnly)
            panel.add(verticalGap(15));
        // Sets the initial enabled state, disabled for the empty field.
        updateSubmitEnabled();

        // Blocks here until the dialog is hidden, so the constructor returns only after the user
        // is done.
        showDialog(panel);
    }

    void submitCode() {
        String codeVal = codeField.getText().trim();
        // Empty input after trimming leaves the dialog open.
        if (!AppFlags.isNotEmpty(codeVal)) return;
        finished = true;
        code = codeVal;
        setVisible(false);
        dispose();
    }

    public AuthResult buildAuthResult() {
        // The second argument is true only when neither submit nor closeDialog ran, such as when
        // the window was closed directly.
        return new AuthResult(code, !finished, changed, cancelled);
    }

    public void setImage(BufferedImage image) {
        imagePanel.setImage(image);
        // Only invalidates the layout; no pack or repaint is done here.
        invalidate();
    }

    void updateSubmitEnabled() {
        submitAction.setEnabled(!Reporter.isNullOrBlank(codeField.getText().trim()));
    }
}
