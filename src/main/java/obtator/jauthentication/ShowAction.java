/*
 * A tagged action that confirms its SmsCodeDialog through SmsCodeDialog.callOk.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;

import obtator.trader.action.TaggedAction;

class ShowAction extends TaggedAction
{
    final SmsCodeDialog owner;

    ShowAction(SmsCodeDialog owner,String tag)
    {
        super(tag);
        this.owner = owner;
    }

    @Override
    public void onAction(ActionEvent actionEvent)
    {
        SmsCodeDialog.callOk(owner);
    }
}
