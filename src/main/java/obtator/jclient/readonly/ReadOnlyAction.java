/*
 * Wraps a Runnable as a tagged UI action: the display tag goes to the TaggedAction superclass, and
 * each onAction call runs the Runnable.
 */
package obtator.jclient.readonly;

import java.awt.event.ActionEvent;

import obtator.trader.action.TaggedAction;

final class ReadOnlyAction extends TaggedAction {
    final Runnable action;

    // construction
    ReadOnlyAction(String displayTag, Runnable action) {
        super(displayTag);
        this.action = action;
    }


    @Override
    public void onAction(ActionEvent event) {
        action.run();
    }
}
