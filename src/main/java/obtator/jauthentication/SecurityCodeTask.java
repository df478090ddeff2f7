package obtator.jauthentication;

import obtator.ji18n.I18n;
import obtator.jclient.readonly.ReadOnlySupport;
import obtator.jutils.Reporter;
import obtator.trader.common.url.LauncherUrl;

/**
 * Event-queue job for the code-entry step when tokenType is 4. run closes the active windows and
 * then prompts through SecurityCodeRunner. promptSecurityCode turns the dialog result into one
 * outcome: a cancel callback, a read-only hand-off, or a TokenAuthMessage with the entered code
 * sent to the listener.
 */
class SecurityCodeTask implements Runnable {
    final Session session;
    private final int requestType;
    private final ResultListener listener;
    private final Responder responder;
    private final Context context;
    
    private boolean isReadOnlyMode() { return ReadOnlySupport.canCompete(context); }
    
    public SecurityCodeTask(Session session, int type, 
            ResultListener listener, Responder responder, Context context) {
        this.session = session;
        requestType = type;
        this.listener = listener;
        this.responder = responder;
        this.context = context;
    } 
    
    @Override
    public void run() {
        try 
        {
            // Closes the windows of the active window first, then prompts.
            WindowHelper.closeWindowsThen(
                    WindowHelper.findActiveWindow(), new SecurityCodeRunner(this));
        } catch (Exception ex)
        {
            // Failures are logged, never rethrown, so the listener may get no callback.
            Reporter.logThrowable(ex);
        }
    }

    void promptSecurityCode()
    {
        try
        {
            TokenAuthMessage message = new TokenAuthMessage(1,
                    session.getLoginType(), AuthenticationHandler.isSecure(requestType, context));
            AuthResult result = WindowHelper.showAuthDialog(
                    WindowHelper.findActiveWindow(), I18n.getString("Enter_security_code"), 
                    LauncherUrl.ALPINE_HELP, isReadOnlyMode());
            // A null result counts as a cancel.
            if (result == null || result.isCancelled())
            {
                // onCancel is skipped when the result reports the cancel as already handled.
                if (result == null || !result.isCancelHandled())
                {
                    listener.onCancel();
                }
                return;
            }
            if (result.isReadOnlyRequested())
            {
                ReadOnlySupport.notifyCompetitionResult(
                        context, session, listener, responder, requestType);
                return;
            }
            String securityCode = result.getText();
            // The code itself is masked in the log.
            Reporter.logInfo("Security code: ***");
            // A null text is sent as an empty token.
            if (securityCode == null) securityCode = "";
            message.setToken(securityCode);
            // The responder is notified before the message reaches the listener.
            responder.afterSecurityCodeEntered();
            listener.onMessage(requestType, message);
        } catch (Exception ex)
        {
            Reporter.logThrowable(ex);
        }
    }
}
