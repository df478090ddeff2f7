/*
 * Dialog button that, after its DisposeAction disposes the dialog, tells the listener to terminate
 * the login.
 */
package jclient;

class TerminateLoginButton extends LoginButtonBase
{
    final LoginEventListener listener;
    final NeedSslDialog dialog;
    TerminateLoginButton(NeedSslDialog owner, String caption, LoginEventListener listener) {
        super(owner, caption); this.dialog = owner; this.listener = listener;
    }
    @Override // LoginButtonBase
    void onUserAction() {listener.onUserTerminateLogin();}
}
