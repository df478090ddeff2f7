/*
 * Dismisses a NoticePanel. It hides the panel and repacks its window so the layout shrinks, then
 * marks the application's client state as dismissed and saves it.
 */
package obtator.jclient;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

import obtator.jsetting.Settings;
import obtator.jutils.AppFlags;
import obtator.trader.action.TraderAction;

class HideAndRepackAction extends TraderAction {
    final NoticePanel this$0;

    HideAndRepackAction(NoticePanel this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.this$0.setVisible(false);
        Window window = SwingUtilities.getWindowAncestor(this.this$0);
        // A panel that is not yet in a window has no ancestor, so the repack is skipped.
        if (window != null) {
            window.pack();
        }
        ClientState r = AppFlags.getApplicationContext().getClientState();
        r.apply(ClientState.DISMISSED);
        Settings.saveClientState(r);
    }
}
