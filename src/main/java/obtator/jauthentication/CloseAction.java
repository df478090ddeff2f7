/*
 * A tagged action that closes a NoticeFrame. It runs the frame's closed notification first and
 * only then disposes the window, so listeners see the frame before it is torn down.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;

import obtator.trader.action.TaggedAction;
import obtator.trader.common.tag.ActionTag;

class CloseAction extends TaggedAction
{
    final NoticeFrame dialog;

    CloseAction(NoticeFrame dialog, ActionTag tag)
    {
        super(tag);
        this.dialog = dialog;
    }

    @Override
    public void onAction(ActionEvent actionEvent)
    {
        NoticeFrame.notifyClosed(dialog);
        dialog.dispose();
    }
}
