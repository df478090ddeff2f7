/*
 * An icon label action for a KeyboardPanel, found through a UI key, that passes the panel to
 * KeyboardPanel.performAction when fired.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;

class SimpleClickAction extends IconLabelAction {
    final KeyboardPanel this$0;

    SimpleClickAction(KeyboardPanel this$0, String str) {
        super(str);
        this.this$0 = this$0;
    }

    @Override
    public void onAction(ActionEvent event) {
        KeyboardPanel.performAction(this.this$0);
    }
}
