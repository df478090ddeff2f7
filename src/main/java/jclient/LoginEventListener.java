package jclient;

/**
 * Events that the user may trigger on the login window.
 */
public interface LoginEventListener
{
    /**
     * the user indicates that he/she wants to re-log in with SSL.
     */
    void onUserReconnectWithSsl();

    /**
     * the user wants to terminate the login
     */
    void onUserTerminateLogin();
}
