/*
 * Static factory that hides the concrete session and cipher classes behind the CipherSession and
 * CipherContext interfaces.
 */
package obtator.jauthentication.crypt;

public class CipherFactory {
	public static CipherSession newSession(int bitLen) {
		return new CipherSessionImpl(bitLen);
	}

	public static CipherContext newCipher(CipherSession theSession, boolean verifiedHost) {
		return new CipherContextImpl(theSession, verifiedHost);
	}
}
