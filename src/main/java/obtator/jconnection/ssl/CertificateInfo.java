/*
 * Exception that records which host presented which certificate when the certificate check failed,
 * so code catching a connect error can find it in the cause chain. It also holds one static array
 * of flags shared by the whole process.
 */
package obtator.jconnection.ssl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * Carries the host and the peer certificate of a failed certificate check through the cause chain
 * of the SSL exception.
 */
public class CertificateInfo extends CertificateException 
{
	// Null except in test mode (see CertificateViewerFrame.createSeparator).
	private static String[] flags;
	
	private final String host;
	private final X509Certificate certificate;
	
	public CertificateInfo(String host, X509Certificate certificate, Throwable cause) 
	{
		// The message names the host, and the underlying failure stays as the cause.
		super("Certificate check failed for " + host, cause);
		this.host = host;
		this.certificate = certificate;
	}
	
	public String getHost() 
	{
		return host;
	}
	
	public X509Certificate getCertificate() 
	{
		return certificate;
	}
	
	public static String[] getFlags() 
	{
		return flags;
	}
	
	/**
	 * Static and unsynchronized: the array is kept by reference and shared by all instances.
	 */
	public static void setFlags(String[] newFlags) 
	{
		flags = newFlags;
	}
}
