/*
 * Turns X509Certificate.checkValidity at the current time into three values instead of exceptions.
 */
package obtator.jconnection.ssl;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

/**
 * Whether a certificate is within its validity period now.
 */
public enum SslCertificateValidity 
{
	OK, NOT_YET_VALID, EXPIRED;
	
	/**
	 * Expired and not-yet-valid are told apart by the exception type; a certificate inside its
	 * dates returns OK.
	 */
	public static SslCertificateValidity evaluateValidity(X509Certificate certificate) 
	{
		try {
			certificate.checkValidity();
			return OK;
		} catch (CertificateExpiredException e) {
			return EXPIRED;
		} catch (CertificateNotYetValidException e) {
			return NOT_YET_VALID;
		}
	}
}
