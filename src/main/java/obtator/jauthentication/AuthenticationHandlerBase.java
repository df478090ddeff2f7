/*
 * Base for authentication handlers that turns the numbered fields of an NS_AUTH_START message into
 * an AuthQuery and hands it to subclass code. A subclass calls parseAuthQuery for mode, retry
 * count, subtype and user, applyFields for the remaining fields, and extractPc for the optional
 * hex value. It then calls startAuthQuery, which logs and forwards to the subclass's
 * runWhenAuthenticated. Failures go through failWithError, and failWithMessage supplies a null
 * exception.
 */
package obtator.jauthentication;

import java.math.BigInteger;

import obtator.jauthentication.AuthenticationHandler.AuthenticationType;
import obtator.jutils.MessageFields;
import obtator.jutils.Reporter;

/**
 * Reads the NS_AUTH_START fields that follow the message id, in this order: version, mode (token
 * type), retry (password steps), token subtype, user, demo user, server name, long password
 * allowed (1/0), debug (1/0), pc (hex), session token (1: log in with the session token held).
 * Missing trailing fields read as empty.
 */
public abstract class AuthenticationHandlerBase {

	/**
	 * Keys into MessageFields. Key 0 is never read by this class.
	 */
	private static final int MODE = 1, RETRY = 2, SUBTYPE = 3, USER = 4, DEMO_USER = 5, SERVER = 6, LONG_PWD = 7, DEBUG = 8, PC = 9, SESSION_TOKEN = 10;

	protected static int headerLength = AuthDispatcher.HEADER_LENGTH;

	protected final String delimiter = AuthDispatcher.FIELD_DELIMITER;

	private final AuthenticationType authenticationType;

	protected AuthenticationHandlerBase(AuthenticationType authenticationType) {
		this.authenticationType = authenticationType;
	}

	public AuthenticationType getAuthenticationType() {
		return authenticationType;
	}

	protected AuthQuery parseAuthQuery(int id, MessageFields fields) {
		AuthQuery query = new AuthQuery();
		query.mode = intField(fields, MODE);
		query.retryCount = intField(fields, RETRY);
		query.tokenSubTypeCode = intField(fields, SUBTYPE);
		query.user = fields.get(USER);
		return query;
	}

	protected void applyFields(int id, MessageFields fields, AuthQuery query) {
		query.demoUser = fields.get(DEMO_USER);
		query.serverName = fields.get(SERVER);
		query.longPwdAllowed = intField(fields, LONG_PWD) != 0;
		query.debug = intField(fields, DEBUG) != 0;
		query.sessionTokenFlag = intField(fields, SESSION_TOKEN);
	}

	protected BigInteger extractPc(int id, MessageFields fields) {
		String pc = fields.get(PC);
		// A missing or empty field gives null. Otherwise the text is parsed in base 16 by
		// AuthCodec.parseBigInteger, with null as the last argument.
		return pc == null || pc.isEmpty() ? null : AuthCodec.parseBigInteger(pc, 16, null);
	}

	/**
	 * Empty hook: the base class leaves the handler untouched.
	 */
	protected void applyFieldsTo(int id, MessageFields fields, AuthQuery query, AuthSessionHandler handler) {
	}

	protected void startAuthQuery(int protocolId, int id, AuthQuery query, BigInteger pc, Responder responder, TokenType tokenType) {
		Reporter.logInfo("Starting authentication: id=" + id + " mode=" + query.getMode() + " token=" + tokenType);
		// The token type is only logged; it is not passed on to runWhenAuthenticated.
		runWhenAuthenticated(protocolId, id, query, pc, responder);
	}

	protected void failWithMessage(int packetId, String text) {
		failWithError(packetId, text, null);
	}

	private static int intField(MessageFields fields, int key) {
		String value = fields.get(key);
		// Absent or blank fields read as 0. Other text is trimmed and parsed as decimal, so " 3 "
		// gives 3, and a non-numeric value throws NumberFormatException.
		return value == null || value.trim().isEmpty() ? 0 : Integer.parseInt(value.trim());
	}

	protected abstract void runWhenAuthenticated(int packetId, int txtId, AuthQuery query, BigInteger pc, Responder responder);

	protected abstract void failWithError(int packetId, String text, Exception error);
}
