/*
 * Marks a server certificate the system trust check rejected, keeping host, certificate and cause
 * in CertificateInfo.
 */
package obtator.jconnection.ssl;

import java.security.cert.X509Certificate;

/**
 * A certificate whose issuer is missing from the trusted ones or is invalid.
 */
public class UntrustedIssuerCertificate extends CertificateInfo 
{
	public UntrustedIssuerCertificate(String host, X509Certificate certificate, Throwable cause) 
	{
		super(host, certificate, cause);
	}
}
