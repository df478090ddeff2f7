/*
 * Encrypts and decrypts strings for one direction of a CipherSessionImpl, choosing the send or
 * receive key by the sending flag. Every encode draws a fresh random IV, so the same text gives
 * different output each time. decode takes the IV back from the first bytes of the decoded data.
 */
package obtator.jauthentication.crypt;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM with the session's key for one direction: encode gives Base64 of IV and cipher text,
 * decode reverses what the peer's encoder wrote.
 */
final class CipherContextImpl implements CipherContext {
	/**
	 * 12 bytes is the usual GCM nonce size. Both ends must use the same value, because decode
	 * splits the data at this offset.
	 */
	private static final int IV_LENGTH = 12;
	private static final SecureRandom RANDOM = new SecureRandom();
	private final CipherSessionImpl session;
	private final boolean sending;
	private boolean enabled = true;

	CipherContextImpl(CipherSession session, boolean sending) {
		this.session = (CipherSessionImpl) session;
		this.sending = sending;
	}

	@Override
	public boolean isEnabled() {
		// True only after the session's initialize has set the keys and init has not turned this
		// context off.
		return enabled && session.isReady();
	}

	@Override
	public void init(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public String encode(String s) {
		try {
			// Before the session is initialized the key is null, and the resulting exception comes
			// out as IllegalStateException.
			byte[] iv = new byte[IV_LENGTH];
			RANDOM.nextBytes(iv);
			// Example: a 5-char string gives 5 cipher bytes plus a 16-byte tag. With the IV that
			// is 12 + 21 = 33 bytes, which encode as 44 Base64 chars.
			byte[] data = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(s.getBytes(StandardCharsets.ISO_8859_1));
			return Base64.getEncoder().encodeToString(ByteBuffer.allocate(IV_LENGTH + data.length).put(iv).put(data).array());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public byte[] decode(String s) throws Exception {
		byte[] all = Base64.getDecoder().decode(s.trim());
		byte[] iv = java.util.Arrays.copyOf(all, IV_LENGTH);
		// The 128-bit tag is checked in doFinal, so data changed in transit, or sealed with
		// another key, throws instead of returning bytes.
		return cipher(Cipher.DECRYPT_MODE, iv).doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
	}

	private Cipher cipher(int mode, byte[] iv) throws Exception {
		Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
		c.init(mode, new SecretKeySpec(session.getKey(sending), "AES"), new GCMParameterSpec(128, iv));
		return c;
	}
}
