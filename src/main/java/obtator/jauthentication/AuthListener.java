package obtator.jauthentication;

import obtator.jutils.Reporter;

/**
 * Normal response handler for authentication requests
 */
class AuthListener implements ResultListener
{
    final AuthenticationHandler owner;

    /**
     * Construct an authentication result handler
     * @param owner the owning object context
     */
    AuthListener(AuthenticationHandler owner)
    {
        this.owner = owner;
    }

    /**
     * Handle a response from the authentication server
     * @param requestType the type of the request
     * @param response the response message
     */
    @Override
    public void onMessage(int requestType, AuthMessage response)
    {
        // Forwards each non-null response to the owner, then connects unless its type is 772 or
        // 781. Returns early while the protocol is not done. Once it is done, success copies the
        // session token and pc to the owner and completes the login context.
        int[] lookup = Flags.getLookup();
        int status;

        if (lookup == null)
        {
            // Pass the response on to the owner
            if (response != null)
            {
                AuthenticationHandler.sendXYZMessage(owner, requestType, response);
            }

            if (response != null && response.getType() != 772 && response.getType() != 781)
            {
                AuthenticationHandler.getSessionHandler(owner).connect();
            }

            // Is authentication complete?
            status = AuthenticationHandler.getProtocol(owner).isDone() ? 1 : 0;
            if (status == 0)
            {
                return;
            }

            Reporter.logInfo("Authentication completed.");
            status = AuthenticationHandler.getProtocol(owner).isCompleted() ? 1 : 0;
        }
        else
        {
            status = response.count;
        }

        if (status != 0)
        {
            owner.setSessionToken(AuthenticationHandler.getProtocol(owner).getSessionToken());
            owner.setPc(AuthenticationHandler.getProtocol(owner).getPc());
            AuthenticationHandler.getLoginContext(owner).onAuthenticationCompleted();

            if (lookup == null)
            {
                return;        // All done (success)
            }
        }

        // Failure path: the token and pc are cleared before the login context is notified, then
        // the session handler disconnects.
        owner.setSessionToken(null);
        owner.setPc(null);
        AuthenticationHandler.getLoginContext(owner).onAuthenticationCompleted();
        AuthenticationHandler.getSessionHandler(owner).disconnect();
    }

    /**
     * Handle cancellation by the user
     */
    @Override
    public void onCancel()
    {
        // Cancellation resets the session handler rather than disconnecting it.
        AuthenticationHandler.getSessionHandler(owner).reset();
    }

    /**
     * Report progress during authentication
     * @param task the task which is currently executing
     */
    @Override
    public void onProgress(int task)
    {
        AuthenticationHandler.getSessionHandler(owner).setProgress(task);
    }

    /**
     * Handle a communications error during authentication
     * @param errorID the error's unique identifier
     * @param message textual description of the error
     */
    @Override
    public void onStatus(int errorID, String message)
    {
        AuthenticationHandler.getSessionHandler(owner).showError(errorID, message);
    }
}
