/*
 * Swing hyperlink listener that forwards every HyperlinkEvent, of any event type, unchanged to its
 * AbstractLinkDialog's onHyperlink.
 */
package obtator.jconnection;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class HyperlinkAdapter implements HyperlinkListener {
    final AbstractLinkDialog listener;

    HyperlinkAdapter(AbstractLinkDialog listener) {
        this.listener = listener;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent event) {
        listener.onHyperlink(event);
    }
}
