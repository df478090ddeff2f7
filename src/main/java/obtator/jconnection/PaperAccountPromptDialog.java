/*
 * Prompts the user about a paper account and opens the creation link when it is activated in the
 * text. show uses the localized notice as the title. It fills the body with link text when the
 * creation URL is configured, and with the no-mapping message otherwise.
 */
package obtator.jconnection;

import java.awt.Window;

import javax.swing.event.HyperlinkEvent;

import obtator.ji18n.I18n;
import obtator.jutils.Reporter;
import obtator.trader.common.url.LauncherUrl;

@SuppressWarnings("serial")
public class PaperAccountPromptDialog extends AbstractLinkDialog {

    private PaperAccountPromptDialog(Window window, String message, String url) {
        super(window, message, url);
    }

    @Override
    protected void onHyperlink (HyperlinkEvent e) {
        // Hover enter and exit events are ignored. Only an activated link whose description
        // contains the create marker opens the URL; any other activated link is logged.
        String toBeReported = "Unknown HyperlinkEvent in PaperAccountCreationPromptFrame";
        if (HyperlinkEvent.EventType.ACTIVATED.equals (e.getEventType ()))
        {
            final String desc = e.getDescription ();
            if (desc.contains ("#create_paper_acct")) {
                LauncherUrl.CREATE_PAPER_ACCOUNT_LINK.connect (getContentPane ());
                return;
            }
            Reporter.logInfoText(toBeReported);
        }
    }

    public static final void show (Window frame) {
        // The URL check only decides which localized text becomes the dialog body.
        String title = LauncherUrl.CREATE_PAPER_ACCOUNT_LINK.isUrlPresent () ? I18n.getString("Create_paper_account") : I18n.getString("NO_PAPER_MAPPING");
        String msg = I18n.getString("Paper_Account_Notice");
        PaperAccountPromptDialog dialog = new PaperAccountPromptDialog(frame, msg, title);
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }
}
