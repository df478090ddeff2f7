package obtator.jauthentication;

import java.math.BigInteger;

/**
 * Continue with the authentication protocol on another thread
 */
class AuthTask implements Runnable
{
    /**
     * Every argument is fixed in a final field at construction, so the query runs later on another
     * thread with these values.
     */
    final int retryCount;
    final int mode;
    final AuthQuery request;
    final BigInteger challenge;
    final Responder callback;
    final AuthenticationHandler owner;

    /**
     * Construct a deferred authentication query
     * @param owner the owning authentication handler
     * @param retryCount the first value passed on to the query
     * @param mode the second value passed on to the query
     * @param request the authentication request currently being processed
     * @param challenge the challenge value passed on to the query
     * @param callback the responder associated with this query
     */
    AuthTask(AuthenticationHandler owner, int retryCount, int mode, AuthQuery request,
             BigInteger challenge, Responder callback)
    {
        this.owner = owner;
        this.retryCount = retryCount;
        this.mode = mode;
        this.request = request;
        this.challenge = challenge;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        // Runs sendAuthQueryFor on whichever thread executes this task.
        AuthenticationHandler.sendAuthQuery(owner, retryCount,
                mode, request, challenge, callback);
    }
}
