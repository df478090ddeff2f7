/*
 * Outcome of a cipher key exchange: three shared constants, plus results made per call that carry
 * a certificate validity. Only SUCCESS reports isSuccess as true. Every other instance, validity
 * results included, reports false, and unless a subclass overrides getValidity it reports OK.
 */
package obtator.jauthentication.crypt;

import obtator.jconnection.ssl.SslCertificateValidity;
import obtator.jutils.AppFlags;

public class CipherInitResult {
	private static AppFlags[] cache;
	public static final CipherInitResult SUCCESS = new SuccessResult();
	public static final CipherInitResult FAILURE = new CipherInitResult();
	public static final CipherInitResult UNCHECKED = new CipherInitResult();

	public boolean isSuccess() {
		return false;
	}

	public SslCertificateValidity getValidity() {
		return SslCertificateValidity.OK;
	}

	public static CipherInitResult fromValidity(SslCertificateValidity theValidity) {
		return new ValidityResult(theValidity);
	}

	@Override
	public String toString() {
		AppFlags[] theCache = getCache();
		StringBuilder myBuffer = new StringBuilder();
		Object myValue = super.toString();
		// The static block leaves the cache null, so by default the text is the identity string
		// followed directly by success or failed. Once a cache is set, only the identity string is
		// returned.
		if (theCache == null) {
			myBuffer = myBuffer.append(myValue);
			myValue = this == SUCCESS ? "success" : "failed";
		}

		return myBuffer.append(myValue).toString();
	}

	public static void setCache(AppFlags[] newCache) {
		cache = newCache;
	}

	public static AppFlags[] getCache() {
		return cache;
	}


	static {
		setCache((AppFlags[])null);
	}
}
