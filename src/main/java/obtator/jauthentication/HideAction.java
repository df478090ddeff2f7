/*
 * A tagged action that cancels its SmsCodeDialog through SmsCodeDialog.callCancel.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;

import obtator.trader.action.TaggedAction;

class HideAction extends TaggedAction
{
    final SmsCodeDialog owner;

    HideAction(SmsCodeDialog owner, String tag)
    {
        super(tag);
        this.owner = owner;
    }

    @Override
    public void onAction(ActionEvent actionEvent)
    {
        SmsCodeDialog.callCancel(owner);
    }
}
