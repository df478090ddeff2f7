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
	 * Completes the key exchange from the peer's value (text after ";533;") and reports a CipherInitResult.
	 */
	CipherInitResult initialize(String peerValue);
}
