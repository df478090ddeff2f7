package jclient;

import obtator.jclient.LoginWindow;
import obtator.jclient.login.LoginRequest;
import obtator.jclient.login.LoginSession;
import obtator.jtscomponents.plaf.LookAndFeelManager;

final class LoginTask implements Runnable
{
    final LoginSession result;
    final LoginRequest session;
    final boolean loginFlag;
    LoginTask(LoginSession result, LoginRequest session, boolean isPrimary) {
        this.result = result; this.session = session;
        loginFlag = isPrimary;
    }
    /**
     * Builds the login window from the session and request, then passes the primary-login
     * flag to onVisibilityChanged.
     */
    public void run()
    {
        final LoginWindow loginWindow = new LoginWindow(result, session);
        loginWindow.setLookAndFeelManager(new LookAndFeelManager());
        loginWindow.onVisibilityChanged(loginFlag);
    }
}
