package obtator.jconnection.ssl;

import java.awt.Window;

import obtator.jutils.Reporter;

/**
 * This class is used when we want to continue with the login request after the user has given the choice to override the untrusted 
 * connection. (see UntrustedCertificateDialog#onSecurityExceptionAccepted)
 */
class ContinueLoginDialog extends UntrustedCertificateDialog 
{
	/**
	 * Context whose accepted flag and login request are used once the user accepts.
	 */
	final SslVerificationContext owner;
	
	ContinueLoginDialog(SslVerificationContext context, Window window, Exception reason) 
	{
		super(window, reason);
		this.owner = context;
	}
	
	/* -------------------------------------------------------------------------------------
	 * If the user accepted this security exception, then we will resume the login request.
	 * -------------------------------------------------------------------------------------
	 */
	@Override
	protected void onSecurityExceptionAccepted() 
	{
		// The flag is set before resumeLogin, so the resumed login already sees the exception as
		// accepted.
		owner.accepted.set(true);
		Reporter.logInfo("User requested to continue login after SSL verification failure.");
		LoginController.getInstance().resumeLogin(owner.loginRequest.getId());
	}
}
