/*
 * Shared by LoginController and the dialog for one failed login.
 */
package obtator.jconnection.ssl;

import java.util.concurrent.atomic.AtomicBoolean;

import obtator.jclient.login.LoginRequest;

/**
 * The login request whose certificate check failed, and whether the user accepted the certificate.
 */
public class SslVerificationContext 
{
	/**
	 * Starts false; the resume action reads it once when it runs, so it must be set before the
	 * login is resumed.
	 */
	final AtomicBoolean accepted = new AtomicBoolean();
	final LoginRequest loginRequest;
	
	public SslVerificationContext(LoginRequest loginRequest) 
	{
		this.loginRequest = loginRequest;
	}
}
