/*
 * Shows the need-SSL dialog over the captured window. It passes the SSL availability read before
 * the disconnect and an SslDialogListener that either reconnects with SSL or exits.
 */
package obtator.jconnection;

import java.awt.Window;

import jclient.NeedSslDialog;

class SslDialogRunnable implements Runnable {

    final Window window;
    final Boolean sslFlag;
    final LoginSessionHandler owner;

    SslDialogRunnable(LoginSessionHandler owner, Window window, Boolean sslFlag) {
	this.owner = owner;
	this.window = window;
	this.sslFlag = sslFlag;
    }

    @Override
    public void run() {
        NeedSslDialog.showDialog(window, new SslDialogListener(this), sslFlag);
    }
}
