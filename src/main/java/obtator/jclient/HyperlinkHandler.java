/*
 * Reacts to hyperlinks in a NoticePanel. Only an ACTIVATED event, not entering or leaving a link,
 * calls connect on LauncherUrl.SDSA_AD with the panel.
 */
package obtator.jclient;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import obtator.trader.common.url.LauncherUrl;

class HyperlinkHandler implements HyperlinkListener {
    final NoticePanel this$0;

    HyperlinkHandler(NoticePanel this$0) {
        this.this$0 = this$0;
    }

    @Override // javax.swing.event.HyperlinkListener
    public void hyperlinkUpdate(HyperlinkEvent event) {
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            LauncherUrl.SDSA_AD.connect(this.this$0);
        }
    }
}
