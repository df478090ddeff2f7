/*
 * Shows a modal error dialog with an error icon, a read-only HTML text pane and one centred close
 * button, and leaves link handling to each subclass through onHyperlink. The constructor builds
 * the whole layout and packs it, so a subclass only supplies onHyperlink. The static show entry
 * points build a password-reset prompt and block while it is open.
 */
package obtator.jconnection;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;

import obtator.ji18n.I18n;
import obtator.jtscomponents.ButtonPanel;
import obtator.jtscomponents.plaf.PlafMetalTheme;
import obtator.trader.action.TaggedAction;
import obtator.trader.common.ThemedImage;
import obtator.trader.common.UiHelper;
import obtator.trader.common.tag.ServerTags;

public abstract class AbstractLinkDialog extends JDialog {

    protected abstract void onHyperlink (HyperlinkEvent e);

    /**
     * The second argument becomes the window title and the third is rendered as HTML in the text
     * pane. APPLICATION_MODAL blocks input to every other window of the application while the
     * dialog is open. pack runs last so the size fits all three parts.
     */
    public AbstractLinkDialog (Window owner, String title, String txt ) {
        super (owner, title, ModalityType.APPLICATION_MODAL);

        final JPanel contentPane = (JPanel)getContentPane ();
        contentPane.setLayout (new BorderLayout (10, 10));
        JPanel panel = new JPanel (new BorderLayout (10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPane.add (panel, BorderLayout.CENTER);

        final ThemedImage errorIcon = new ThemedImage("error", 48);
        JLabel icon = new JLabel (errorIcon.getIcon());

        JTextPane textPane = createTextPane (txt);
        JPanel buttonPanel = createButtonPanel ();

        panel.add (icon, BorderLayout.WEST);
        panel.add (textPane, BorderLayout.CENTER);
        panel.add (buttonPanel, BorderLayout.SOUTH);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener( new WindowClosedListener(this));
        pack ();
    }

    private JTextPane createTextPane(String txt) {
        final JTextPane txtPane = new JTextPane();
        // The HTML kit must be set before setText, or txt would show as plain markup text.
        final javax.swing.text.html.HTMLEditorKit kit = new javax.swing.text.html.HTMLEditorKit();
        txtPane.setEditorKit(kit);
        txtPane.setEditable(false);
        // Without this property the pane ignores setFont for HTML content and uses the kit's
        // default font.
        txtPane.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);
        txtPane.setFont (UIManager.getFont ("TextField.font"));
        txtPane.setBackground (UiHelper.getPanelBackground ());
        // Link events from the pane go to a HyperlinkAdapter that is given this dialog.
        txtPane.addHyperlinkListener(new HyperlinkAdapter(this));
        txtPane.setText (txt);
        PlafMetalTheme.applyTo (txtPane);
        return txtPane;
    }

    private JPanel createButtonPanel () {
        // The same close action drives the button and is also registered through
        // UiHelper.bindCancelAction.
        TaggedAction closeAction = new LoginExitAction(this, ServerTags.CLOSE);
        UiHelper.bindCancelAction(this, closeAction);
        ButtonPanel buttonPanel = new ButtonPanel ();
        buttonPanel.setLayout (new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(closeAction.createButton());
        buttonPanel.finishLayout();
        return buttonPanel;
    }

    private void close() {
        dispose();
    }

    /**
     * close is private, so other classes in the package dispose a dialog through this static hook.
     */
    static void requestClose(AbstractLinkDialog dialog) {
        dialog.close();
    }

    public static void showLoginFailed(Window parent) {
        String msg = I18n.getString("Login_failed");
        show(parent, msg);
    }

    /**
     * msg becomes the dialog title and the localized reset-password text becomes the body. Passing
     * null to setLocationRelativeTo centres the dialog on screen. setVisible blocks until the
     * modal dialog is closed.
     */
    public static void show(Window parent, String msg) {
        String message = I18n.getString("Bad_Username_Reset_Password");
        final AbstractLinkDialog dlg = new PasswordResetPromptDialog(parent, msg, message);
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
    }
}
