/*
 * STAND-IN for the login server, a program this project can't have. It speaks the client's own
 * protocol, built from the client's encoders and parsers: NS text frames, the 770/777/771 password
 * exchange, then FIX heartbeats and test requests. Users come from a plain file (stubs/users.txt).
 *
 *   java -cp target/classes:target/test-classes:$(cat target/cp.txt) standin.LoginServer 4000 [users file]
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.interfaces.DHPublicKey;

import obtator.jauthentication.AuthCodec;
import obtator.jauthentication.AuthDispatcher;
import obtator.jauthentication.AuthMessage;
import obtator.jauthentication.AuthFinishMessage;
import obtator.jauthentication.PasswordAuthMessage;
import obtator.jauthentication.AuthPacket;
import obtator.jauthentication.ConfigMessage;
import obtator.jauthentication.ProtocolMessage;
import obtator.jconnection.NsMessageRouter;
import obtator.jfix.FixFrame;
import obtator.jfix.FixMessage;
import obtator.jfix.HeartBeat;
import obtator.jfix.MsgTypes;
import obtator.jfix.TestRequest;

public class LoginServer implements Closeable {
	static final int NS_VERSION = 14;
	static final int HEARTBEAT_MS = 1000;
	static final int TEST_REQUEST_EVERY = 5;
	/** The connect request's flag for a paper trading login (the client's NsConnectRequest). */
	static final int PAPER_CONNECT = 8192;

	/** One user of the users file: name, password, then optional key=value attributes. */
	static final class User {
		final String name, password;
		final Map<String, String> attributes = new LinkedHashMap<>();

		User(String[] parts) {
			name = parts[0];
			password = parts[1];
			for (int i = 2; i < parts.length; i++) {
				String[] kv = parts[i].split("=", 2);
				attributes.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
		}
	}

	private final ServerSocket server;
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, String> miscUrls = new LinkedHashMap<>();
	private final SecureRandom random = new SecureRandom();
	private final BigInteger modulus, generator;
	private final Timer timer = new Timer("StandInHeartbeats", true);
	/** Secure session, SSL listener and the switch that demands SSL (SecureStandIn). */
	public final SecureStandIn security = new SecureStandIn();
	/** Console, session tokens, who is logged in, refusals and redirect (Lifecycle). */
	public final Lifecycle lifecycle = new Lifecycle();
	private ServerSocket sslServer;

	public LoginServer(int port, Path usersFile) throws Exception {
		for (String line : Files.readAllLines(usersFile)) {
			String[] parts = line.trim().split("\\s+");
			if (line.trim().startsWith("#") || parts.length < 2) {
				continue;
			}
			if (parts[0].equals("url")) {
				miscUrls.put(parts[1], parts.length > 2 ? parts[2] : "");
			} else {
				users.put(parts[0], new User(parts));
			}
		}
		KeyPairGenerator dh = KeyPairGenerator.getInstance("DH");
		dh.initialize(1024);
		DHPublicKey key = (DHPublicKey) dh.generateKeyPair().getPublic();
		modulus = key.getParams().getP();
		generator = key.getParams().getG();
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(() -> accept(server), "StandInAccept");
		acceptor.setDaemon(true);
		acceptor.start();
		log("listening on 127.0.0.1:" + getPort() + " with " + users.size() + " users");
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: standin.LoginServer <port> [users file]");
			System.exit(2);
		}
		LoginServer server = new LoginServer(Integer.parseInt(args[0]), Paths.get(args.length > 1 && !args[1].startsWith("--") ? args[1] : "stubs/users.txt"));
		int sslPort = server.security.configure(args);
		server.lifecycle.configure(args);
		server.lifecycle.console(System.in);
		if (sslPort >= 0) {
			server.openSsl(sslPort);
		}
		Thread.currentThread().join();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	@Override
	public void close() throws IOException {
		timer.cancel();
		server.close();
		if (sslServer != null) {
			sslServer.close();
		}
	}

	static void log(String text) {
		System.out.println("[stand-in server] " + text);
	}

	/** Opens the SSL listener (SecureStandIn.openSsl) on the port, 0 = any; returns its port. */
	public int openSsl(int port) throws Exception {
		sslServer = security.openSsl(port);
		Thread acceptor = new Thread(() -> accept(sslServer), "StandInSslAccept");
		acceptor.setDaemon(true);
		acceptor.start();
		return sslServer.getLocalPort();
	}

	private void accept(ServerSocket server) {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				Thread t = new Thread(() -> new Connection(socket).run(), "StandInConnection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	static byte[] sha1(byte[]... parts) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		for (byte[] part : parts) {
			digest.update(part);
		}
		return digest.digest();
	}

	static byte[] u(BigInteger value) {
		return AuthCodec.stripLeadingZeros(value.toByteArray());
	}

	/** An auth message's header: version, type, 1, message id. */
	static ByteArrayOutputStream header(int version, int type, int id) throws Exception {
		ByteArrayOutputStream msg = new ByteArrayOutputStream();
		AuthMessage.writeInt(msg, version);
		AuthMessage.writeInt(msg, type);
		AuthMessage.writeInt(msg, 1);
		AuthMessage.writeInt(msg, id);
		return msg;
	}

	/** One client socket: the NS exchange, the password exchange, then the FIX session. */
	final class Connection {
		private final Socket socket;
		private final SecureStandIn.Channel channel = security.new Channel();
		private OutputStream out;
		private User user;
		private String authUser;
		private boolean configSent, fix;
		private BigInteger salt, verifier, b, serverB, clientA;
		private int seq = 1;
		private SecondFactor factor;
		private String client;
		private BigInteger sessionKey, tokenChallenge;
		private int beats;
		private String pendingTest;
		/** Read-only login (771 state 6 from the second-factor prompt's Read Only), until makeRW; decided: the user answered the competing dialog. */
		private boolean readOnly, decided;

		Connection(Socket socket) {
			this.socket = socket;
		}

		void run() {
			try (Socket s = socket) {
				out = s.getOutputStream();
				DataInputStream in = new DataInputStream(s.getInputStream());
				while (!s.isClosed()) {
					byte[] header = new byte[AuthDispatcher.HEADER_LENGTH];
					in.readFully(header);
					if (!new String(header, 0, 4, StandardCharsets.ISO_8859_1).equals(ProtocolMessage.PREFIX)) {
						readFix(in, header);
						continue;
					}
					byte[] body = new byte[AuthPacket.bytesToInt(Arrays.copyOfRange(header, 4, 8))];
					in.readFully(body);
					onFrame(body);
				}
			} catch (Exception e) {
				log("connection ended: " + e);
				lifecycle.closed(socket);
			}
		}

		/** One frame body; a 534 secure message carries another frame inside. */
		private void onFrame(byte[] body) throws Exception {
			byte[] inner = channel.unwrap(body);
			if (inner != null) {
				onFrame(inner);
				return;
			}
			if (body.length > 0 && body[0] == 0) {
				onAuthMessage(body);
			} else {
				onNsMessage(new String(body, StandardCharsets.ISO_8859_1).replaceFirst("^MISC", "").split(";", -1));
			}
		}

		private synchronized void send(byte[] data) throws IOException {
			out.write(channel.wrap(data, fix));
			out.flush();
		}

		private void sendNs(int type, String... fields) throws IOException {
			StringBuilder text = new StringBuilder(new ProtocolMessage(type, NS_VERSION).encode());
			for (String field : fields) {
				text.append(field).append(ProtocolMessage.FIELD_SEPARATOR);
			}
			send(AuthDispatcher.toFrame(text.toString()));
		}

		private void onNsMessage(String[] f) throws Exception {
			int type = Integer.parseInt(f[1]);
			log("NS " + type + " " + String.join(";", f));
			if (type == SecureStandIn.KEY_EXCHANGE) {
				String[] reply = channel.onKeyExchange(f);
				sendNs(Integer.parseInt(reply[0]), Arrays.copyOfRange(reply, 1, reply.length));
				channel.open();
			} else if (type == 521 && security.requireSsl && !(socket instanceof javax.net.ssl.SSLSocket)) {
				sendNs(NsMessageRouter.NS_ERROR_RESPONSE, String.valueOf(NsMessageRouter.NEED_SSL), "SSL required");
			} else if (type == 521) {
				String name = f[2].startsWith("S") ? f[2].substring(1) : f[2];
				boolean demo = (Integer.parseInt(f[3]) & 32) != 0;
				// a demo-bit login gets the demo account; the demo account is no other login's
				user = users.values().stream().filter(x -> x.attributes.containsKey("demo") == demo && (demo || x.name.equals(name))).findFirst().orElse(null);
				if (user == null) {
					sendNs(NsMessageRouter.NS_ERROR_RESPONSE, String.valueOf(NsMessageRouter.UNKNOWN_USER), "Unknown user " + name);
					return;
				}
				log((demo ? "demo bit set: demo account " : "no demo bit: user ") + user.name);
				client = Lifecycle.clientOf(f);
				if (lifecycle.refuse(this::sendNs, f, user)) {
					return;
				}
				authUser = user.name;
				if ((Integer.parseInt(f[3]) & PAPER_CONNECT) != 0) {
					log("paper trading connect of " + authUser + ", paper user: " + user.attributes.getOrDefault("paper", "none"));
				}
				factor = SecondFactor.of(user.attributes);
				sendNs(523, authUser);
				sendAuthStart(demo ? authUser : "", lifecycle.hasToken(authUser, client) ? Lifecycle.TOKEN_LOGIN : "0");
			} else if (type == 526 && authUser != null && !fix) { // competing login: the user goes on (read-only beside the other; makeRW: read-write)
				readOnly &= !Arrays.asList(f).contains("makeRW");
				decided = true;
				if (!readOnly) lifecycle.takeOver(authUser, client);
				finish();
			} else if (type == 528 && fix) {
				log("misc URLs not answered: after 525 the client reads only FIX");
			} else if (type == 528) {
				StringBuilder urls = new StringBuilder();
				miscUrls.forEach((k, v) -> urls.append(urls.length() == 0 ? "" : "&").append(k).append('=').append(v));
				sendNs(529, urls.toString());
			}
		}

		/** NS_AUTH_START: id(state);version;mode;retry;subtype;user;demouser;server (the user's paper user, users file paper=);longpwd;debug;pc;session token. */
		private void sendAuthStart(String demoUser, String token) throws IOException {
			sendNs(520, "1", "1", factor == null ? "0" : String.valueOf(factor.mode()), "1", factor == null ? "0" : String.valueOf(factor.subtype()), authUser, demoUser, user.attributes.getOrDefault("paper", ""), "0", "0", "", token);
		}

		private void onAuthMessage(byte[] body) throws Exception {
			InputStream in = new ByteArrayInputStream(body);
			AuthMessage.readInt(in);
			int type = AuthMessage.readInt(in);
			AuthMessage.readInt(in);
			if (type == 772 || type == 781) {
				tokenChallenge = lifecycle.onToken(in, authUser, client, tokenChallenge, new Lifecycle.TokenLogin() {
					public void sendAuth(byte[] m) throws Exception { send(obtator.jauthentication.AuthenticationHandler.wrapPacket(m)); }
					public void passed() throws Exception { readOnly = lifecycle.readOnly.contains(authUser + " " + client); finish(); }
					public void password() throws Exception { sendAuthStart("", "0"); }
				});
				return;
			}
			if (type == AuthFinishMessage.MESSAGE_TYPE && AuthMessage.readInt(in) == 6) { // Read Only on the second-factor prompt
				readOnly = true;
				sessionKey = lifecycle.readOnlyToken(sessionKey);
				finish();
				return;
			}
			if (factor != null && type != PasswordAuthMessage.TYPE_ID) {
				SecondFactor.Reply reply = factor.onMessage(type, body);
				if (reply.message != null) {
					send(obtator.jauthentication.AuthenticationHandler.wrapPacket(reply.message));
				}
				if (Boolean.TRUE.equals(reply.passed)) {
					finish();
				}
				return;
			}
			if (type != PasswordAuthMessage.TYPE_ID || user == null) {
				log("auth message " + type + " ignored");
				return;
			}
			int step = AuthMessage.readInt(in);
			String[] s = new String[10];
			for (int i = 0; i < s.length; i++) {
				s[i] = AuthMessage.readString(in);
			}
			log("777 step " + step);
			if (step == 1 && !configSent) {
				configSent = true;
				ByteArrayOutputStream msg = header(1, ConfigMessage.TYPE, 2);
				AuthMessage.writeString(msg, authUser);
				AuthMessage.writeInt(msg, 30);
				AuthMessage.writeInt(msg, 3);
				AuthMessage.writeInt(msg, getPort());
				AuthMessage.writeLong(msg, System.currentTimeMillis());
				sendAuth(msg);
			} else if (step == 1) {
				salt = new BigInteger(64, random);
				BigInteger x = new BigInteger(1, sha1(u(salt), sha1((authUser + ":" + passwordForLogin()).getBytes(StandardCharsets.US_ASCII))));
				verifier = generator.modPow(x, modulus);
				sendPassword(2, modulus.toString(16), generator.toString(16), null, null);
			} else if (step == 3) {
				clientA = new BigInteger(s[5], 16);
				b = new BigInteger(256, random);
				serverB = verifier.multiply(BigInteger.valueOf(3)).add(generator.modPow(b, modulus)).mod(modulus);
				sendPassword(4, null, null, salt.toString(16), serverB.toString(16));
			} else if (step == 5) {
				boolean passed = new BigInteger(s[7], 16).equals(expectedProof());
				log("password of " + authUser + (passed ? " PASSED" : " FAILED"));
				ByteArrayOutputStream msg = header(1, PasswordAuthMessage.TYPE_ID, 6);
				for (int i = 0; i < 10; i++) {
					AuthMessage.writeString(msg, i == 9 ? (passed ? "PASSED" : "FAILED") : "");
				}
				sendAuth(msg);
				if (!passed) {
					sendNs(NsMessageRouter.NS_ERROR_RESPONSE, String.valueOf(NsMessageRouter.BAD_PASSWORD), "Bad password");
					return;
				}
				String[] notice = AccountStates.afterPassword(user);
				if (notice != null) {
					sendNs(NsMessageRouter.NS_ERROR_RESPONSE, notice);
					if (AccountStates.endsLogin(notice)) {
						return;
					}
				}
				if (factor == null) {
					finish();
				} else {
					startPromptPings();
				}
			}
		}

		/** Ends a passed login: 771 state 3 PASSED, then NS_FIX_START and the FIX session. */
		private void finish() throws Exception {
			if (!decided && lifecycle.competes(this::sendNs, authUser, client, readOnly)) {
				return;
			}
			ByteArrayOutputStream finish = header(1, AuthFinishMessage.MESSAGE_TYPE, 3);
			AuthMessage.writeString(finish, "");
			AuthMessage.writeString(finish, "PASSED");
			sendAuth(finish);
			sendNs(NsMessageRouter.NS_FIX_START, authUser);
			fix = true;
			startHeartbeats();
			lifecycle.loggedIn(authUser, client, sessionKey, socket);
			log(authUser + (readOnly ? " is read-only" : " is read-write"));
			if (readOnly) lifecycle.readOnly.add(authUser + " " + client); else lifecycle.readOnly.remove(authUser + " " + client);
		}

		/** NS_TEST_REQUEST every 10 s while the user answers a second-factor prompt: the client drops an auth silent for 30 s. */
		private void startPromptPings() {
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						if (fix || socket.isClosed()) {
							cancel();
						} else {
							sendNs(530);
						}
					} catch (IOException e) {
						cancel();
					}
				}
			}, 10000, 10000);
		}

		/** The client hashes at most 8 characters unless a long password is allowed (sent as 0). */
		private String passwordForLogin() {
			return user.password.length() > 8 ? user.password.substring(0, 8) : user.password;
		}

		private BigInteger expectedProof() throws Exception {
			BigInteger scramble = new BigInteger(1, sha1(u(clientA), u(serverB)));
			BigInteger secret = clientA.multiply(verifier.modPow(scramble, modulus)).modPow(b, modulus);
			BigInteger key = sessionKey = new BigInteger(1, sha1(u(secret)));
			byte[] hn = sha1(u(modulus)), hg = sha1(u(generator));
			for (int i = 0; i < hn.length; i++) {
				hn[i] ^= hg[i];
			}
			return new BigInteger(1, sha1(hn, sha1(authUser.getBytes(StandardCharsets.US_ASCII)), u(salt), u(clientA), u(serverB), u(key)));
		}

		private void sendPassword(int step, String n, String g, String s, String bValue) throws Exception {
			ByteArrayOutputStream msg = header(1, PasswordAuthMessage.TYPE_ID, step);
			// tag, modulus, generator, salt, serverValueB (= s), sessionKey, serverValueA (= B), proof, extra, result
			for (String value : new String[] { "", n, g, null, s, null, bValue, null, null, null }) {
				AuthMessage.writeString(msg, value);
			}
			sendAuth(msg);
		}

		private void sendAuth(ByteArrayOutputStream msg) throws IOException {
			send(obtator.jauthentication.AuthenticationHandler.wrapPacket(msg.toByteArray()));
		}

		private void startHeartbeats() {
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						if (++beats % TEST_REQUEST_EVERY == 0) {
							pendingTest = "S" + beats;
							sendFix(new TestRequest(pendingTest));
						} else {
							sendFix(new HeartBeat(null));
						}
					} catch (IOException e) {
						cancel();
					}
				}
			}, HEARTBEAT_MS, HEARTBEAT_MS);
		}

		private synchronized void sendFix(FixMessage message) throws IOException {
			send(message.build(seq++).getBytes(StandardCharsets.ISO_8859_1));
		}

		private void readFix(DataInputStream in, byte[] start) throws IOException {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			buf.write(start);
			int length;
			while ((length = FixFrame.frameLength(buf.toByteArray(), buf.size())) == 0) {
				buf.write(in.readUnsignedByte());
			}
			FixFrame frame = FixFrame.parse(new String(buf.toByteArray(), 0, length, StandardCharsets.ISO_8859_1));
			if (!fix) {
				log("FIX message before the login not answered");
			} else if (frame.getMsgType() == MsgTypes.TEST_REQUEST_TYPE) {
				sendFix(new HeartBeat(frame.get(FixMessage.TAG_TEST_REQ_ID)));
			} else if (frame.getMsgType() == MsgTypes.HEARTBEAT_TYPE && frame.get(FixMessage.TAG_TEST_REQ_ID) != null) {
				log("FIX test request " + frame.get(FixMessage.TAG_TEST_REQ_ID) + " answered" + (frame.get(FixMessage.TAG_TEST_REQ_ID).equals(pendingTest) ? "" : " (unexpected id)"));
			}
		}
	}
}
