package obtator.jauthentication.crypt;

public interface CipherContext {
	boolean isEnabled();

	String encode(String s);

	/**
	 * Decoding may throw, so callers must handle a failed decode.
	 */
	byte[] decode(String s) throws Exception;
}
