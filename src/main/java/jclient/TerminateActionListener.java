/*
 * Forwards any action event to the listener's onUserTerminateLogin without disposing the dialog
 * itself, unlike the login buttons.
 */
package jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TerminateActionListener implements ActionListener
{
    final NeedSslDialog owner;
    final LoginEventListener listener;
    TerminateActionListener(NeedSslDialog owner, LoginEventListener listener) {
        this.owner = owner; this.listener = listener;
    }
    @Override // ActionListener
    public void actionPerformed(ActionEvent evt) {listener.onUserTerminateLogin();}
}
