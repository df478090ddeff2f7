/*
 * Result built by CipherInitResult.fromValidity. It reports the given certificate validity, while
 * isSuccess stays false from the base class.
 */
package obtator.jauthentication.crypt;

import obtator.jconnection.ssl.SslCertificateValidity;

final class ValidityResult extends obtator.jauthentication.crypt.CipherInitResult {
	final SslCertificateValidity validity;

	ValidityResult(SslCertificateValidity theValidity) {
		super();
		this.validity = theValidity;
	}

	@Override
	public SslCertificateValidity getValidity() {
		return this.validity;
	}
}
