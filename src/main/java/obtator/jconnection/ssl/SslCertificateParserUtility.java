/*
 * Holds only string constants: fields of the nested interface are implicitly public static final,
 * and the private constructor stops instances.
 */
package obtator.jconnection.ssl;

/**
 * Keys of the certificate details HostnameVerifier.extractDetails gives besides "CN", "O" and "OU".
 */
public final class SslCertificateParserUtility 
{
	private SslCertificateParserUtility() 
	{
	}
	
	/**
	 * Code that reads the details map must use these exact strings; the fingerprint keys are the
	 * digest names themselves.
	 */
	public interface CertificateDetailProperties 
	{
		String SERIAL_NUMBER_KEY = "SerialNumber";
		String ISSUED_ON_KEY = "IssuedOn";
		String EXPIRES_ON_KEY = "ExpiresOn";
		String SAN_KEY = "SubjectAlternativeName";
		String FINGER_PRINT_SHA1_KEY = "SHA-1";
		String FINGER_PRINT_MD5_KEY = "MD5";
	}
}
