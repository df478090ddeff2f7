/*
 * STAND-IN part of the login server (LoginServer): the second factor a user is asked for after the
 * password, from the user's attributes in the users file:
 *   factor=card secret=S [expired=1]   773: an image with two card positions; answer = the user's card
 *                                       values there (2 digits a position, from SHA-1 of secret and position)
 *   factor=code secret=S               774: the security code S itself
 *   factor=challenge secret=S          775: an 8-digit challenge; answer = device response
 *                                       (first 8 hex digits of SHA-1(u(challenge) ‖ u(secret)), as 776's digest)
 *   factor=sms secret=S phone=P        775 by SMS: 6 digits from the same digest, "sent" to P (logged)
 *   factor=temp secret=S               776: the temporary code S; the client answers SHA-1(u(clientId) ‖ u(S))
 * The server logs each expected answer (what the card, device or SMS would tell the user).
 */
package standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;

import javax.imageio.ImageIO;

import obtator.jauthentication.AuthMessage;

final class SecondFactor {
	static final int CARD = 773, CODE = 774, CHALLENGE = 775, TEMP = 776;

	/** What to send back: a message body (or null), and null while pending, else passed or not. */
	static final class Reply {
		final byte[] message;
		final Boolean passed;

		Reply(byte[] message, Boolean passed) {
			this.message = message;
			this.passed = passed;
		}
	}

	/** The last answer the card, device or SMS gave its user (what the log shows), for tests. */
	static volatile String delivered;

	private final String kind, secret, phone;
	private final boolean expired;
	private final SecureRandom random = new SecureRandom();
	private String expected;

	private SecondFactor(Map<String, String> attributes) {
		kind = attributes.get("factor");
		secret = attributes.getOrDefault("secret", "");
		phone = attributes.getOrDefault("phone", "");
		expired = attributes.containsKey("expired");
	}

	/** The user's second factor, or null for none. */
	static SecondFactor of(Map<String, String> attributes) {
		return attributes.containsKey("factor") ? new SecondFactor(attributes) : null;
	}

	/** The NS_AUTH_START mode (the client's token type). */
	int mode() {
		switch (kind) {
		case "card": return 3;
		case "code": return 4;
		case "temp": return 6;
		default: return 5;
		}
	}

	/** The NS_AUTH_START token subtype: 2 marks the challenge answered by SMS. */
	int subtype() {
		return kind.equals("sms") ? 2 : 0;
	}

	/** Handles one client message of the second factor. */
	Reply onMessage(int type, byte[] body) throws Exception {
		InputStream in = new ByteArrayInputStream(body);
		AuthMessage.readInt(in);
		AuthMessage.readInt(in);
		AuthMessage.readInt(in);
		int id = AuthMessage.readInt(in);
		AuthMessage.readString(in);
		if (type == CARD && id == 1) {
			if (expired) {
				return new Reply(message(1, CARD, 5, null, "", "EXPIRED"), false);
			}
			String positions = position() + " " + position();
			expected = cardValue(positions.split(" ")[0]) + cardValue(positions.split(" ")[1]);
			LoginServer.log("card values at " + positions + ": " + (delivered = expected));
			return new Reply(message(1, CARD, 2, cardImage(positions), "", ""), null);
		} else if (type == CARD && id == 3) {
			AuthMessage.readBytes(in);
			return result(CARD, AuthMessage.readString(in).equals(expected));
		} else if (type == CODE && id == 1) {
			return result(CODE, AuthMessage.readString(in).equals(secret));
		} else if (type == CHALLENGE && id == 1) {
			String challenge = String.valueOf(10000000 + random.nextInt(90000000));
			String digest = digest(challenge, secret);
			if (kind.equals("sms")) {
				expected = String.valueOf(new BigInteger(digest, 16).mod(BigInteger.valueOf(1000000)).add(BigInteger.valueOf(1000000))).substring(1);
				LoginServer.log("SMS to " + phone + ": " + (delivered = expected));
			} else {
				expected = digest.substring(0, 8);
				LoginServer.log("challenge " + challenge + ", device response " + (delivered = expected));
			}
			// version 6: session id (shown), challenge, expected result, security code, dsaViaSms
			return new Reply(message(6, CHALLENGE, 2, kind.equals("sms") ? phone : challenge, "", "", "", kind.equals("sms") ? 1 : 0), null);
		} else if (type == CHALLENGE && id == 3) {
			AuthMessage.readString(in);
			return result(CHALLENGE, AuthMessage.readString(in).equals(expected));
		} else if (type == TEMP && id == 1) {
			String clientId = new BigInteger(64, random).toString(16);
			expected = digest(clientId, secret);
			return new Reply(message(1, TEMP, 2, clientId, "", ""), null);
		} else if (type == TEMP && id == 3) {
			AuthMessage.readString(in);
			return result(TEMP, AuthMessage.readString(in).equals(expected));
		}
		LoginServer.log("second factor message " + type + "/" + id + " ignored");
		return new Reply(null, null);
	}

	/** The result message; PASSED or FAILED sits in the slot each type's handle reads. */
	private Reply result(int type, boolean passed) throws Exception {
		String result = passed ? "PASSED" : "FAILED";
		LoginServer.log("second factor " + kind + " " + result);
		byte[] message = type == CARD ? message(1, CARD, 4, null, "", result)
				: type == CODE ? message(1, CODE, 2, "", result)
				: message(1, type, 4, "", "", result);
		return new Reply(message, passed);
	}

	private static byte[] message(int version, int type, int id, Object... fields) throws Exception {
		ByteArrayOutputStream out = LoginServer.header(version, type, id);
		AuthMessage.writeString(out, "");
		for (Object field : fields) {
			if (field instanceof Integer) {
				AuthMessage.writeInt(out, (Integer) field);
			} else if (field instanceof String || field == null && type != CARD) {
				AuthMessage.writeString(out, (String) field);
			} else {
				AuthMessage.writeBytes(out, (byte[]) field);
			}
		}
		return out.toByteArray();
	}

	/** hex SHA-1(u(BigInteger(hex,16)) ‖ u(BigInteger(1, text ASCII))), the client's temporary-code digest. */
	static String digest(String hex, String text) throws Exception {
		return new BigInteger(1, LoginServer.sha1(LoginServer.u(new BigInteger(hex, 16)),
				LoginServer.u(new BigInteger(1, text.getBytes(StandardCharsets.US_ASCII))))).toString(16);
	}

	/** The user's card: two digits at a position such as "C7". */
	String cardValue(String position) throws Exception {
		BigInteger value = new BigInteger(1, LoginServer.sha1((secret + ":" + position).getBytes(StandardCharsets.US_ASCII)));
		return String.valueOf(value.mod(BigInteger.valueOf(100)).add(BigInteger.valueOf(100))).substring(1);
	}

	private String position() {
		return (char) ('A' + random.nextInt(10)) + String.valueOf(1 + random.nextInt(9));
	}

	private static byte[] cardImage(String positions) throws Exception {
		BufferedImage image = new BufferedImage(220, 50, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 220, 50);
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
		g.drawString(positions, 40, 34);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}
}
