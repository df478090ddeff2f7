/*
 * Sends clicked links in a notice frame's message pane to launcher pages. When MessageBase has no
 * lookup, a link description containing "#change_pass" opens the password change page. Otherwise,
 * a description containing "#contact_cs" opens the customer service page. Each page is connected
 * from the owner's message pane.
 */
package obtator.jauthentication;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import obtator.trader.common.url.LauncherUrl;

/**
 * Opens the password change or customer service page for links activated in
 * the password notice.
 */
class PasswordNoticeLinkListener implements HyperlinkListener {

    /**
     * The frame whose message pane is handed to each launcher connect call.
     */
    final NoticeFrame owner;

    /**
     * Association constructor.
     *
     * @param owner frame responsible for URL requests
     */
    PasswordNoticeLinkListener(NoticeFrame owner) {
        this.owner = owner;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hyperlinkUpdate(HyperlinkEvent event) {
        boolean noLookup = MessageBase.getLookup() == null;
        // Only activation (click) events act here, so hover enter and exit events are ignored.
        if (HyperlinkEvent.EventType.ACTIVATED.equals(event.getEventType())) {
            String desc = event.getDescription();
            boolean matches = desc.contains("#change_pass");
            if (noLookup) {
                if (matches) {
                    LauncherUrl.PASS_CHANGE_IB.connect(NoticeFrame.getMessagePane(owner));
                    // A change-password link returns here, so the customer service check never
                    // runs for it.
                    if (noLookup) {
                        return;
                    }
                }
                // The flag is reused: for any other description it now tests for the customer
                // service anchor.
                matches = desc.contains("#contact_cs");
            }
            if (matches) {
                LauncherUrl.CUSTOMER_SERVICE.connect(NoticeFrame.getMessagePane(owner));
            }
        }
    }
}
