/*
 * STAND-IN for the login server's connection security, a part of LoginServer: the server end of
 * the client's secure session (C 532 key → S 533 key, then every frame both ways inside a 534
 * frame until FIX starts), an SSL listener on the SSL port of a plain/SSL pair with a self-signed
 * certificate made at start with the JDK's keytool, and a switch that demands SSL (NS_CONNECT over
 * the plain port gets 519 NEED_SSL).
 *
 *   standin.LoginServer 4040 [users file] --ssl-port 4041 [--require-ssl] [--secure-fail proceed|refuse]
 *
 * The SSL listener writes the certificate as a trust store (standin-trust.p12, password
 * "standin") to the temporary directory (/tmp): -Djavax.net.ssl.trustStore=... makes the client trust it.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import obtator.jauthentication.KeyExchangeMessage;
import obtator.jauthentication.TokenMessage;
import obtator.jauthentication.crypt.CipherContext;
import obtator.jauthentication.crypt.CipherFactory;
import obtator.jauthentication.crypt.CipherSession;

public class SecureStandIn {
	static final int KEY_EXCHANGE = 532, SECURE_START = 533, SECURE_MESSAGE = 534, SECURE_ERROR = 535;
	static final char[] PASSWORD = "standin".toCharArray();

	/** NS_CONNECT over a plain socket is refused with NEED_SSL. */
	public volatile boolean requireSsl;
	/** null: the secure session starts; "proceed"/"refuse": 535 with okToProceed 1/0. */
	public volatile String startFailure;
	/** Frames carried inside 534 frames so far, both ways. */
	public volatile int secureFrames;
	private Path trustStore;

	/** Reads the security switches from the command line; returns the SSL port asked for, or -1. */
	int configure(String[] args) {
		int sslPort = -1;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--ssl-port")) {
				sslPort = Integer.parseInt(args[++i]);
			} else if (args[i].equals("--require-ssl")) {
				requireSsl = true;
			} else if (args[i].equals("--secure-fail")) {
				startFailure = args[++i];
			}
		}
		return sslPort;
	}

	/** The SSL listener: a self-signed certificate for 127.0.0.1 made by keytool in a temporary keystore. */
	ServerSocket openSsl(int port) throws Exception {
		Path dir = Files.createTempDirectory("standin-ssl");
		Path keys = dir.resolve("server.p12");
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "standin", "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "30",
				"-dname", "CN=127.0.0.1, OU=Stand-in, O=Login Server Stand-in", "-ext", "SAN=ip:127.0.0.1",
				"-storetype", "PKCS12", "-keystore", keys.toString(), "-storepass", "standin").inheritIO().start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keys)) {
			store.load(in, PASSWORD);
		}
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		trust.setCertificateEntry("standin", store.getCertificate("standin"));
		trustStore = Paths.get(System.getProperty("java.io.tmpdir"), "standin-trust.p12");
		try (java.io.OutputStream out = Files.newOutputStream(trustStore)) {
			trust.store(out, PASSWORD);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(store, PASSWORD);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), null, null);
		ServerSocket server = context.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
		LoginServer.log("SSL listening on 127.0.0.1:" + server.getLocalPort() + ", certificate trust store " + trustStore);
		return server;
	}

	/** The trust store holding the SSL listener's certificate (null before openSsl). */
	public Path getTrustStore() {
		return trustStore;
	}

	/** One connection's secure session. */
	final class Channel {
		private CipherContext encryptor, decryptor, pendingOut, pendingIn;

		/** Answers the client's 532: the type and fields of the 533 (or 535) reply. */
		String[] onKeyExchange(String[] f) {
			if (startFailure != null) {
				return new String[] { String.valueOf(SECURE_ERROR), "Secure session not available", "proceed".equals(startFailure) ? "1" : "0" };
			}
			CipherSession session = CipherFactory.newSession(CipherSession.KEY_BITS_SHORT);
			if (f.length < 6 || !session.initialize(f[4] + ";" + f[5]).isSuccess()) {
				return new String[] { String.valueOf(SECURE_ERROR), "Bad key", "0" };
			}
			pendingOut = CipherFactory.newCipher(session, true);
			pendingIn = CipherFactory.newCipher(session, false);
			String[] key = new KeyExchangeMessage(0, false, session).encode().split(";");
			return new String[] { String.valueOf(SECURE_START), key[key.length - 2], key[key.length - 1] };
		}

		/** After the 533 went out plain, the frames both ways go inside 534 frames. */
		void open() {
			encryptor = pendingOut;
			decryptor = pendingIn;
			if (encryptor != null) {
				LoginServer.log("secure session started: the frames go inside 534 frames");
			}
		}

		/** The frame to write: inside a 534 frame once the session is open, until FIX starts. */
		byte[] wrap(byte[] frame, boolean fix) {
			if (encryptor == null || fix) {
				return frame;
			}
			secureFrames++;
			String text = new TokenMessage(encryptor.encode(new String(frame, StandardCharsets.ISO_8859_1)), null).encode();
			return obtator.jauthentication.AuthDispatcher.toFrame(text);
		}

		/** The body of the frame inside a 534 body, or null when the body is not a 534 message. */
		byte[] unwrap(byte[] body) throws Exception {
			String[] f = new String(body, StandardCharsets.ISO_8859_1).split(";", -1);
			if (decryptor == null || f.length < 3 || !f[1].equals(String.valueOf(SECURE_MESSAGE))) {
				return null;
			}
			secureFrames++;
			byte[] inner = decryptor.decode(f[2]);
			return Arrays.copyOfRange(inner, obtator.jauthentication.AuthDispatcher.HEADER_LENGTH, inner.length);
		}
	}
}
