/*
 * Runs a Diffie-Hellman exchange and turns the shared secret into two AES keys, one per direction.
 * The constructor makes the key pair and a random nonce. The caller sends getModulus and
 * getExponent to the peer and passes the peer's answer to initialize. After that isReady turns
 * true, and CipherContextImpl reads the keys through getKey.
 */
package obtator.jauthentication.crypt;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHPublicKeySpec;

/**
 * Diffie-Hellman key exchange (1024-bit group of the JCE provider). Each end sends a 32-byte
 * random value (getModulus) and its public value (getExponent); initialize takes the peer's
 * two values as "base64;base64" and derives one AES key per direction.
 */
final class CipherSessionImpl implements CipherSession {
	private final int blockSize;
	private final KeyPair keyPair;
	private final BigInteger nonce;
	private byte[] sendKey;
	private byte[] receiveKey;
	private boolean debug;

	CipherSessionImpl(int blockSize) {
		this.blockSize = blockSize;
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("DH");
			// The generator's size is in bits, so KEY_BITS_LONG is scaled by eight here.
			generator.initialize(KEY_BITS_LONG * 8);
			keyPair = generator.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		nonce = new BigInteger(1, randomBytes());
	}

	private static byte[] randomBytes() {
		byte[] b = new byte[KEY_BITS_SHORT];
		new SecureRandom().nextBytes(b);
		// Setting bit 0x40 keeps the first byte non-zero, so the positive BigInteger always spans
		// the whole array length and never comes out shorter.
		b[0] |= 0x40;
		return b;
	}

	@Override
	public int getBlockSize() {
		return blockSize;
	}

	@Override
	public boolean isReady() {
		// Only sendKey is checked, because initialize sets both keys together.
		return sendKey != null;
	}

	@Override
	public BigInteger getModulus() {
		return nonce;
	}

	@Override
	public BigInteger getExponent() {
		return ((DHPublicKey) keyPair.getPublic()).getY();
	}

	@Override
	public void setDebug(boolean flag) {
		debug = flag;
	}

	@Override
	public CipherInitResult initialize(String peerValue) {
		try {
			// A missing part, bad Base64 or an invalid public value ends in the catch and gives
			// FAILURE, leaving the keys as they were.
			String[] parts = peerValue.split(";");
			BigInteger peerNonce = new BigInteger(1, Base64.getDecoder().decode(parts[0].trim()));
			BigInteger peerY = new BigInteger(1, Base64.getDecoder().decode(parts[1].trim()));
			DHPublicKey own = (DHPublicKey) keyPair.getPublic();
			KeyFactory factory = KeyFactory.getInstance("DH");
			// The peer's value is rebuilt with this side's own prime and generator, so both ends
			// must use the same DH group.
			DHPublicKeySpec spec = new DHPublicKeySpec(peerY, own.getParams().getP(), own.getParams().getG());
			KeyAgreement agreement = KeyAgreement.getInstance("DH");
			agreement.init(keyPair.getPrivate());
			agreement.doPhase(factory.generatePublic(spec), true);
			byte[] secret = agreement.generateSecret();
			// The nonce order sets the direction. This side hashes (own, peer) for sending and
			// (peer, own) for receiving, and the peer does the opposite, so one side's send key
			// equals the other side's receive key.
			sendKey = deriveKey(secret, nonce, peerNonce);
			receiveKey = deriveKey(secret, peerNonce, nonce);
			return CipherInitResult.SUCCESS;
		} catch (Exception e) {
			return CipherInitResult.FAILURE;
		}
	}

	private static byte[] deriveKey(byte[] secret, BigInteger from, BigInteger to) throws Exception {
		MessageDigest sha = MessageDigest.getInstance("SHA-256");
		sha.update(secret);
		sha.update(from.toByteArray());
		sha.update(to.toByteArray());
		// Only the first 16 bytes of the SHA-256 digest are kept, which gives an AES-128 key.
		return java.util.Arrays.copyOf(sha.digest(), 16);
	}

	byte[] getKey(boolean sending) {
		return sending ? sendKey : receiveKey;
	}
}
