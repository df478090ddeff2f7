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
        // Forwards each non-null response to the owner, then connects unless its count is 772 or
        // 781. Returns early while the protocol is not done. Once it is done, success copies the
        // session token and pc to the owner and completes the login context.
        int[] lookup = Flags.getLookup();
        int status;

        if (lookup == null)
        {
            // Pass the response on to the owner
            if (response != null)
            {
                AuthenticationHandler.handleResponseFor(owner, requestType, response);
            }

            if (response != null && response.count != 772 && response.count != 781)
            {
                AuthenticationHandler.getSessionHandlerOf(owner).connect();
            }

            // Is authentication complete?
            status = AuthenticationHandler.getProtocolOf(owner).isDone() ? 1 : 0;
            if (status == 0)
            {
                return;
            }

            Reporter.logInfo("Authentication completed.");
            status = AuthenticationHandler.getProtocolOf(owner).isCompleted() ? 1 : 0;
        }
        else
        {
            status = response.count;
        }

        if (status != 0)
        {
            owner.setSessionToken(AuthenticationHandler.getProtocolOf(owner).getSessionToken());
            owner.setPc(AuthenticationHandler.getProtocolOf(owner).getPc());
            AuthenticationHandler.getLoginContextOf(owner).onAuthenticationCompleted();

            if (lookup == null)
            {
                return;        // All done (success)
            }
        }

        // Failure path: the token and pc are cleared before the login context is notified, then
        // the session handler disconnects.
        owner.setSessionToken(null);
        owner.setPc(null);
        AuthenticationHandler.getLoginContextOf(owner).onAuthenticationCompleted();
        AuthenticationHandler.getSessionHandlerOf(owner).disconnect();
    }

    /**
     * Handle cancellation by the user
     */
    @Override
    public void onCancel()
    {
        // Cancellation resets the session handler rather than disconnecting it.
        AuthenticationHandler.getSessionHandlerOf(owner).reset();
    }

    /**
     * Report progress during authentication
     * @param task the task which is currently executing
     */
    @Override
    public void onProgress(int task)
    {
        AuthenticationHandler.getSessionHandlerOf(owner).setProgress(task);
    }

    /**
     * Handle a communications error during authentication
     * @param errorID the error's unique identifier
     * @param message textual description of the error
     */
    @Override
    public void onStatus(int errorID, String message)
    {
        AuthenticationHandler.getSessionHandlerOf(owner).showError(errorID, message);
    }
}
