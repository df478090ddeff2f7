/*
 * Dialog button that, after its DisposeAction disposes the dialog, asks the listener to reconnect
 * with SSL.
 */
package jclient;

class ReconnectSslButton extends LoginButtonBase
{
    final LoginEventListener listener;
    final NeedSslDialog dialog;
    ReconnectSslButton(NeedSslDialog owner, String caption, LoginEventListener listener) {
        super(owner, caption); this.dialog = owner; this.listener = listener;
    }
    @Override // LoginButtonBase
    void onUserAction() {listener.onUserReconnectWithSsl();}
}
