/*
 * Action named by the caption that, when fired, disposes the button's owner dialog first and then
 * runs the button's onUserAction, so the callback runs with the dialog already disposed.
 */
package jclient;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DisposeAction extends AbstractAction
{
    final LoginButtonBase button;
    final NeedSslDialog owner;
    DisposeAction(LoginButtonBase button, String caption, NeedSslDialog owner) {
        super(caption);
        this.button = button; this.owner = owner;
    }
    @Override // ActionListener
    public void actionPerformed(ActionEvent event) {
        button.owner.dispose();
        button.onUserAction();
    }
}
