/*
 * A tagged action that asks its AuthDialogBase to open the dialog's help URL through connectTo.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;

import obtator.trader.action.TaggedAction;

class ForwardAction extends TaggedAction
{
    final AuthDialogBase owner;

    ForwardAction(AuthDialogBase owner, String tag)
    {
        super(tag);
        this.owner = owner;
    }

    @Override
    public void onAction(ActionEvent actionEvent)
    {
        owner.connectTo(owner.getHelpUrl());
    }
}
