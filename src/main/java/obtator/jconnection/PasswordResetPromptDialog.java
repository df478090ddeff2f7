/*
 * A password-reset prompt: activating a link whose description contains the reset marker opens the
 * reset URL, and any other activated link is logged.
 */
package obtator.jconnection;

import java.awt.Window;

import javax.swing.event.HyperlinkEvent;

import obtator.jutils.Reporter;
import obtator.trader.common.url.LauncherUrl;

final class PasswordResetPromptDialog extends AbstractLinkDialog {

    PasswordResetPromptDialog(Window window, String message, String url) {
        super(window, message, url);
    }

    @Override
    protected void onHyperlink(HyperlinkEvent e) {
        String toBeReported = "Unknown HyperlinkEvent in PasswordResetPromptDialog";
        // Events other than ACTIVATED, such as hovering, are ignored silently.
        if (HyperlinkEvent.EventType.ACTIVATED.equals (e.getEventType ())) {
            final String desc = e.getDescription ();
            if (desc.contains ("#pass_reset")) {
                LauncherUrl.PASS_RESET_LINK.connect (getContentPane ());
                return;
            }
            Reporter.logInfoText(toBeReported);
        }
    }
}
