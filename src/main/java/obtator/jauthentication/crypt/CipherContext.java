package obtator.jauthentication.crypt;

public interface CipherContext {
	boolean isEnabled();

	/**
	 * Switches the cipher on or off; it starts on.
	 */
	void init(boolean enabled);

	String encode(String s);

	/**
	 * Decoding may throw, so callers must handle a failed decode.
	 */
	byte[] decode(String s) throws Exception;
}
