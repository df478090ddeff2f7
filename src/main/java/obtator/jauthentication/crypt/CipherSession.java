package obtator.jauthentication.crypt;

import java.math.BigInteger;

public interface CipherSession {
	int KEY_BITS_SHORT = 32;
	int KEY_BITS_LONG = 128;

	int getBlockSize();

	boolean isReady();

	BigInteger getModulus();

	BigInteger getExponent();

	void setDebug(boolean flag);

	/**
	 * Checks the session against the host name and reports a CipherInitResult.
	 */
	CipherInitResult verify(String theHostname);
}
