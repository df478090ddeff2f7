package obtator.jconnection;

import jclient.LoginEventListener;
import obtator.jutils.Reporter;

/**
 * Reconnect forces SSL on the session current at click time. Terminate ("Exit Application") ends
 * the program.
 */
class SslDialogListener implements LoginEventListener {

    final SslDialogRunnable owner;

    SslDialogListener(SslDialogRunnable owner) {
	this.owner = owner;
    }

    @Override
    public void onUserReconnectWithSsl() {
	Reporter.logInfo("Need SSL: reconnect with SSL");
	owner.owner.peekSession().forceSslConnect();
    }

    @Override
    public void onUserTerminateLogin() {
	Reporter.logInfo("Need SSL: exit application");
	owner.owner.shutdown(false);
    }
}
