/*
 * STAND-IN part of the login server (LoginServer): the session's lifecycle. Console lines typed on
 * the server's standard input drop connections, take the site down and revoke session tokens; it
 * keeps the session tokens it issued (the password exchange's key, per user and launcher), who is
 * logged in, refusals (site down / not ready / server error, users with locked=1) and the redirect
 * target from the command line. A second launcher of a logged-in user is asked to go on (519 13);
 * going on (526 "0") drops the first, whose next login hears 519 30 (taken over):
 *
 *   standin.LoginServer 4200 [users file] [--redirect 127.0.0.1:4201] [--backup h:p,h:p] [--site down|notready] [--error text]
 *
 * Console: drop [user] | down | notready | up | error [text] | redirect [host:port] | backup [h:p,...] | revoke [user] | compete on|off | who
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import obtator.jauthentication.AuthMessage;
import obtator.jconnection.NsMessageRouter;

final class Lifecycle {
	/** NS_AUTH_START's session-token field (after pc): 1 asks the client for its session token. */
	static final String TOKEN_LOGIN = "1";
	private static final int OK_TO_REDIRECT = 1, EXTRA_INFO = 4096;

	interface Ns {
		void send(int type, String... fields) throws IOException;
	}

	/** One logged-in connection: user, launcher id, its socket and login time. */
	record Online(String user, String client, Socket socket, long since) {
	}

	/** Launchers whose session another login took over: their next login is told so (519 30). */
	final java.util.Set<String> replaced = ConcurrentHashMap.newKeySet();

	final Map<String, BigInteger> tokens = new ConcurrentHashMap<>();
	/** Launchers logged in read-only ("user client"): their token logins stay read-only. */
	final java.util.Set<String> readOnly = ConcurrentHashMap.newKeySet();
	final List<Online> online = new CopyOnWriteArrayList<>();
	volatile String site = "up", error, redirect, backup;
	/** A second launcher of a logged-in user competes: on in the server started as a program (configure), off in tests until `compete on`. */
	volatile boolean compete;
	private final SecureRandom random = new SecureRandom();

	/** Takes --redirect, --backup, --site and --error (each with a value) from the server's arguments. */
	void configure(String[] args) {
		compete = true;
		for (int i = 0; i + 1 < args.length; i++) {
			if (args[i].matches("--(redirect|backup|site|error)")) {
				command(args[i].substring(2) + " " + args[++i]);
			}
		}
	}

	void console(InputStream in) {
		Thread t = new Thread(() -> {
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
				for (String line; (line = reader.readLine()) != null;) {
					LoginServer.log(command(line.trim()));
				}
			} catch (IOException e) {
				LoginServer.log("console closed: " + e);
			}
		}, "StandInConsole");
		t.setDaemon(true);
		t.start();
	}

	String command(String line) {
		String[] w = line.split("\\s+", 2);
		String arg = w.length > 1 ? w[1] : null;
		switch (w[0]) {
		case "drop":
			int n = 0;
			for (Online o : online) {
				if (arg == null || o.user.equals(arg)) {
					close(o.socket);
					n++;
				}
			}
			return "dropped " + n + " connection(s)";
		case "down": case "notready": case "up": case "site":
			site = arg != null && w[0].equals("site") ? arg : w[0];
			return "site " + site;
		case "error":
			error = arg;
			return "server error " + (arg == null ? "off" : "'" + arg + "'");
		case "redirect":
			redirect = arg;
			return "redirect to " + arg;
		case "backup":
			backup = arg;
			return "backup hosts " + arg;
		case "revoke":
			// still asked for at the next login, but refused there (the client then uses the password)
			tokens.replaceAll((k, v) -> arg == null || k.startsWith(arg + " ") ? BigInteger.ZERO : v);
			return "session tokens revoked";
		case "compete":
			compete = !"off".equals(arg);
			return "competing sessions " + (compete ? "on" : "off");
		case "who":
			return "logged in: " + online;
		default:
			return "commands: drop [user] | down | notready | up | error [text] | redirect [host:port] | backup [h:p,...] | revoke [user] | compete on|off | who";
		}
	}

	/** The launcher's id in an NS_CONNECT (its clientName field), null without one. */
	static String clientOf(String[] f) {
		int flags = Integer.parseInt(f[3]);
		return (flags & EXTRA_INFO) != 0 ? f[f.length - 2] : null;
	}

	/**
	 * Answers an NS_CONNECT the server refuses or redirects; false lets the login go on.
	 */
	boolean refuse(Ns ns, String[] f, LoginServer.User user) throws IOException {
		if (replaced.remove(user.name + " " + clientOf(f))) {
			ns.send(NsMessageRouter.NS_ERROR_RESPONSE, String.valueOf(NsMessageRouter.TAKEN_OVER), "taken over");
			return true;
		}
		int code = site.equals("down") ? NsMessageRouter.SITE_DOWN : site.equals("notready") ? NsMessageRouter.SITE_NOT_READY : 0;
		if (code == 0 && "1".equals(user.attributes.get("locked"))) {
			code = NsMessageRouter.LOCKED_OUT;
		}
		if (code != 0 || error != null) {
			ns.send(NsMessageRouter.NS_ERROR_RESPONSE, String.valueOf(code != 0 ? code : 99), code != 0 ? "refused" : error);
			return true;
		}
		if (backup != null) {
			ns.send(527, backup.split(","));
		}
		if (redirect != null && (Integer.parseInt(f[3]) & OK_TO_REDIRECT) != 0) {
			String[] hp = redirect.split(":");
			ns.send(NsMessageRouter.NS_REDIRECT, hp[0], hp[1]);
			return true;
		}
		return false;
	}

	/** A passed login: its session token (the exchange's key) is kept for the user's launcher. */
	void loggedIn(String user, String client, BigInteger key, Socket socket) {
		if (client != null && key != null) { // a token login keeps the token it used
			tokens.put(user + " " + client, key);
		}
		online.add(new Online(user, client, socket, System.currentTimeMillis()));
		LoginServer.log("logged in: " + user + " from " + client);
	}

	/**
	 * Before a passed login ends: with another launcher of the user logged in, the login waits for the
	 * user's choice (519 13: that login's time and address); true while it waits.
	 */
	boolean competes(Ns ns, String user, String client, boolean readOnly) throws IOException {
		for (Online o : online) {
			if (compete && o.user.equals(user) && !java.util.Objects.equals(o.client, client) && !o.socket.isClosed()) {
				ns.send(NsMessageRouter.NS_ERROR_RESPONSE, String.valueOf(NsMessageRouter.COMPETING_SESSION), String.valueOf(o.since),
						o.socket.getInetAddress().getHostAddress(), readOnly ? "1" : "0");
				return true;
			}
		}
		return false;
	}

	/** The read-only token the launcher derives from its session token (its account name is empty: LoginConnection's user is never set). */
	BigInteger readOnlyToken(BigInteger key) {
		BigInteger ro = key == null ? null : obtator.jclient.readonly.ReadOnlyLaunchController.computeSha1Token(key, "");
		LoginServer.log("read-only token " + (ro == null ? null : ro.toString(16)));
		return ro;
	}

	/** The user chose to go on (526 "0"): the user's other launchers are dropped and hear why at their next login. */
	void takeOver(String user, String client) {
		for (Online o : online) {
			if (o.user.equals(user) && !java.util.Objects.equals(o.client, client)) {
				replaced.add(o.user + " " + o.client);
				close(o.socket);
			}
		}
	}

	void closed(Socket socket) {
		online.removeIf(o -> o.socket == socket);
	}

	boolean hasToken(String user, String client) {
		return tokens.containsKey(user + " " + client);
	}

	/** What a connection lends the token exchange. */
	interface TokenLogin {
		void sendAuth(byte[] message) throws Exception;

		/** The login passed: 771, 525, FIX. */
		void passed() throws Exception;

		/** The token was refused: NS_AUTH_START again, now for the password. */
		void password() throws Exception;
	}

	/**
	 * One 772/781 message of the session-token exchange (after the header): id 1 gets a challenge,
	 * id 3 (the client's H(challenge ‖ token)) is checked against the token issued. Returns the
	 * challenge in play.
	 */
	BigInteger onToken(InputStream in, String user, String client, BigInteger challenge, TokenLogin login) throws Exception {
		int id = AuthMessage.readInt(in);
		AuthMessage.readString(in);
		AuthMessage.readString(in);
		String digest = AuthMessage.readString(in);
		LoginServer.log("session token step " + id + " of " + user);
		if (id == 1) {
			challenge = new BigInteger(64, random).setBit(63);
			login.sendAuth(tokenMessage(2, challenge.toString(16), null));
			return challenge;
		}
		BigInteger token = tokens.get(user + " " + client);
		boolean passed = false;
		if (token != null && digest != null && challenge != null) {
			passed = new BigInteger(1, LoginServer.sha1(LoginServer.u(challenge), LoginServer.u(token))).equals(new BigInteger(digest, 16));
		}
		LoginServer.log("session token of " + user + (passed ? " PASSED" : " FAILED"));
		login.sendAuth(tokenMessage(4, null, passed ? "PASSED" : "FAILED"));
		if (passed) {
			login.passed();
		} else {
			tokens.remove(user + " " + client);
			login.password();
		}
		return null;
	}

	/** A 772 session-token message: header, message id, name, token, digest, result. */
	static byte[] tokenMessage(int id, String token, String result) throws Exception {
		java.io.ByteArrayOutputStream msg = LoginServer.header(1, 772, id);
		for (String s : new String[] { null, token, null, result }) {
			AuthMessage.writeString(msg, s);
		}
		return msg.toByteArray();
	}

	private static void close(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
