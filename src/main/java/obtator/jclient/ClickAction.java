/*
 * Binds a tagged action to an AuthListener: when the action fires, it passes the stored listener
 * to the static AuthListener.performAction.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;

import obtator.trader.action.TaggedAction;
import obtator.trader.common.tag.ActionTag;

class ClickAction extends TaggedAction {
    final AuthListener this$0;

    ClickAction(AuthListener this$0, ActionTag tag) {
        super(tag);
        this.this$0 = this$0;
    }

    @Override
    public void onAction(ActionEvent event) {
        AuthListener.performAction(this.this$0);
    }
}
