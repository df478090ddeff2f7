/*
 * Binds a tagged action to a SecurityCodeDialog, so that triggering it (for example from a button)
 * makes the dialog submit the entered code.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;

import obtator.trader.action.TaggedAction;

class AcceptAction extends TaggedAction
{
    final SecurityCodeDialog owner;

    AcceptAction(SecurityCodeDialog owner, String tag)
    {
        super(tag);
        this.owner = owner;
    }

    @Override
    public void onAction(ActionEvent actionEvent)
    {
        owner.submitCode();
    }
}
