/*
 * Reports a window-closing request to the listener as a terminate-login event, reacting to the
 * close request rather than to the window having closed.
 */
package jclient;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter
{
    final NeedSslDialog owner;
    final LoginEventListener listener;
    WindowCloseListener(NeedSslDialog owner, LoginEventListener listener) {
        this.owner = owner; this.listener = listener;
    }
    @Override // WindowAdapter
    public void windowClosing(WindowEvent e) {listener.onUserTerminateLogin();}
}
