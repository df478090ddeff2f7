package obtator.jauthentication;

import java.io.IOException;

import obtator.jclient.login.LoginRequest;

/**
 * Interface to the session controller used during authentication
 */
public interface LoginSession
{
    /**
     * Get the login request initiating the connection
     * @return a reference to the login request
     */
    public LoginRequest getLogin();

    /**
     * Notify the session that authentication has completed
     */
    void onAuthenticationCompleted();

    /**
     * Reset the session
     */
    void reset();

    /**
     * Test whether the current task should be cancelled
     * @return true if the task has been cancelled
     */
    boolean isCancelled();

    /**
     * Retrieve the callback responder object
     * @return the responder to be notified
     */
    Responder getCallback();

    /**
     * Get the type of token being used to authenticate
     * @return the token type
     */
    TokenType getTokenType();

    /**
     * Test whether the session controller is ready
     * @return true if the session is ready
     */
    boolean isReady();

    /**
     * Test whether the connection is enabled
     * @return true if the connection is enabled
     */
    boolean isActive();

    /**
     * Send authentication data to the remote server
     * @param bytes the byte array representing the raw authentication data
     */
    void send(byte[] bytes)
            throws IOException;

    /**
     * Retrieve the socket connection currently being processed
     * @return the socket connection handler
     */
    AuthSessionHandler getConnection();

    boolean isLoggedIn();

    void requestMiscUrls();
}
