/*
 * Drives the client side of login authentication over the packet channel. processProtocolParams
 * reads the start parameters and sets protocolVersion, which then decides how processMessage
 * routes later packets. Version 0 uses a fixed challenge exchange answered with a password hash;
 * version 1 decodes AuthMessage objects and lets them act on the current Session. Session tokens,
 * the pc value and the long-password flag are static, so every instance shares them, and CTCI has
 * its own token slot. Outgoing data is framed by wrapPacket and sent through the LoginSession, and
 * failures go to the session handler's showError.
 */
package obtator.jauthentication;

import java.math.BigInteger;
import java.security.MessageDigest;

import obtator.iserver.IServerStatus;
import obtator.iserver.ServerRegistry;
import obtator.jauthentication.crypt.CipherSession;
import obtator.jauthentication.crypt.CipherStatus;
import obtator.jclient.AppFrame;
import obtator.jclient.login.LoginRequest;
import obtator.jtscomponents.SwingUtils;
import obtator.jutils.AppFlags;
import obtator.jutils.MessageFields;
import obtator.jutils.Reporter;

public class AuthenticationHandler extends AuthenticationHandlerBase {

	/**
	 * Chosen per instance. Only IBG_CTCI changes behaviour here: it selects the CTCI token slot
	 * and keeps the long-password flag out of the shared static.
	 */
	public enum AuthenticationType {
		IBG_CTCI,
		MARKET_DATA_CONNECTION,
		BASE_LOGIN,
		MISC_URLS,
		FARM_AUTH,
		SSO,
		MOBILE_SERVICE_AUTH,
		NOT_APPLICABLE
	}

	/**
	 * Class ids carried in the four bytes after the header. The request and answer are sent, and
	 * the challenge and result are received in handleIncomingPacket.
	 */
	private static final int AUTH_REQUEST_ID = 1690;
	public static final int AUTH_CHALLENGE_ID = 1691;
	public static final int AUTH_ANSWER_ID   = 1692;
	public static final int AUTH_RESULT_ID   = 1693;
	
	/**
	 * Shared by all instances; set by setPc and used as the fallback when the start parameters
	 * carry none.
	 */
	private static BigInteger pc;
	private static boolean longPwdAllowed;
	public static BigInteger getPc() { return pc; }
	public static boolean isLongPwdAllowed() { return longPwdAllowed; }
	
	private MessageParser messageDecoder = new MessageParser();
	
	/**
	 * One callback per handler, passed to every Session it starts and to every decoded message.
	 */
	private final ResultListener authCallback = new AuthListener(this);
	private final LoginSession loginContext; 
	private AuthSessionHandler getSessionHandler() { return loginContext.getConnection(); }
	private LoginRequest getLoginUser() { return loginContext.getLogin(); }
	
	/**
	 * Replaced by each sendAuthQuery; null until the first query.
	 */
	private Session protocol;
	private int protocolVersion;
	
	public AuthenticationHandler(final LoginSession loginContext, final AuthenticationType type) {
		super(type);
		this.loginContext = loginContext; 
	}

	public ResultListener getAuthCallback() {
		// No callback is returned while the server bridge is disconnected.
		if (!ServerRegistry.getServerBridge().isConnected()) {
			return null;
		}
		return authCallback;
	}

	/**
	 * Static slots, so a token set by one handler is seen by all of them; CTCI handlers use the
	 * second slot.
	 */
	private static SessionToken sessionToken;
	private static SessionToken ctciSessionToken;

	/**
	 * Returns true only when there is a context, it has a cipher for msgCode, and its cipher
	 * status is SECURE; any missing piece returns false.
	 */
	public static boolean isSecure(int msgCode, Context context) {
		if (context == null) {  
			return false;
		}
		if (!hasCipher(context.getCipherFor(msgCode, false))) {
			return false;
		}
		if (context.getCipherStatus() == CipherStatus.SECURE) {
			return true;
		}
		return false;
	}
	
	private static boolean hasCipher(CipherSession cipher) {
		return cipher != null;
	}
	
	
	/**
	 * While the bridge is disconnected, the shared non-CTCI token is read (null if none). While
	 * connected, the bridge's legacy id is returned instead.
	 */
	public static BigInteger getSessionTokenValue() {
		IServerStatus server = ServerRegistry.getServerBridge(); 
		if (!server.isConnected()) {
			if (sessionToken == null) {
				return null; // not available 
			}
			return sessionToken.getValue();
		}
		
		return ServerRegistry.getServerBridge().getLegacyId();
	}

	public static SessionToken getSessionToken() {
		IServerStatus server = ServerRegistry.getServerBridge(); 
		if (!server.isConnected()) {
			return sessionToken;
		}
		
		// While connected, a fresh RECEIVED_TOKEN wrapper is built around the bridge id on each
		// call, or null is returned when the bridge has none.
		BigInteger id = ServerRegistry.getServerBridge().getLegacyId();
		return (id != null) ? new SessionToken(id, XYZSessionToken.TokenType.RECEIVED_TOKEN) : null;
	}

	public static void clearTokens() {
		sessionToken = null;
		ctciSessionToken = null;
	}
	
	/**
	 * Reads only the static slots and never the bridge, so while connected this can differ from
	 * getSessionTokenValue.
	 */
	public BigInteger getActiveTokenValue() { 
		SessionToken token = null;
		if (this.getAuthenticationType() == AuthenticationType.IBG_CTCI) {
			if (ctciSessionToken != null) {
				token = ctciSessionToken;
			}
		} else {
			if (sessionToken != null) {
				token = sessionToken;
			}
		} 
		return (token != null) ? token.getValue() : null;
	}
	private SessionToken getActiveToken() {
		return (this.getAuthenticationType() == AuthenticationType.IBG_CTCI) ? ctciSessionToken : sessionToken;
	}
	
	public void setSessionToken(SessionToken token) {
		// While connected, the token goes to the bridge as its legacy id (null clears it) and the
		// static slots stay unchanged.
		if (ServerRegistry.getServerBridge().isConnected()) {
			ServerRegistry.getServerBridge().setLegacyId((token == null) ? null : token.getValue());
			return;
		}
		Reporter.logInfoFormat("setting session token in AuthenticationHandler: authenticationType=%s hashCode=%s new=%s old=%s ctciOld=%s", getAuthenticationType(), System.identityHashCode(this), tokenToString(token),  tokenToString(sessionToken),  tokenToString(ctciSessionToken));
		
		if (this.getAuthenticationType() != AuthenticationType.IBG_CTCI) {
			sessionToken = token;
		} else {
			ctciSessionToken = token;
		}
	}

	public void changeToPermToken() {
		// Switches only when a protocol exists and reports all three conditions; with no protocol,
		// a warning is logged and nothing changes.
		boolean changeToPermToken = (protocol != null) ? protocol.updateSessionTokenForSimulatedTrading() && protocol.isFirstTry() && protocol.isCancelled() : false;  
		if (protocol == null) {
			Reporter.logWarning("Changing to PERM_TOKEN in AuthenticationHandler failed since protocol is NULL");
		}
		else if (changeToPermToken) {
			Reporter.logInfo("Changing to PERM_TOKEN in AuthenticationHandler");
			setSessionToken(protocol.getSessionToken());
		}
	}
	private static final String tokenToString(SessionToken token) {
		return (token == null) ? "NULL" : String.valueOf(token.getType());
	}
	
	public void setPc(BigInteger pc) {
		// Warns only when both old and new values are non-null and differ; a null argument clears
		// the shared value silently.
		if (pc != null && AuthenticationHandler.pc != null && !pc.equals(AuthenticationHandler.pc)) {
			Reporter.logWarning("PC is being changed unexpectedly from ["+AuthenticationHandler.pc+"] to ["+pc+"]");
		}
		AuthenticationHandler.pc = pc;
	}
	
	public void processProtocolParams(final int protocolId, final String txt, String fields, Responder responder) {
		// Parses the delimited fields; a missing version leaves protocolVersion at 0.
		// Integer.parseInt on txt throws for non-numeric text before anything is sent.
		MessageFields message = new MessageFields(fields, delimiter);
		protocolVersion = 0;
		int id = Integer.parseInt(txt);
		if (message.hasVersion()) {
			protocolVersion = Integer.parseInt(message.getVersion());
		}
		Reporter.logInfo("Received NS_AUTH_START: "+ protocolVersion);

		// Version 0 sends the legacy request and returns, so the query parsing below is skipped
		// and later packets go to handleIncomingPacket.
		if (protocolVersion == 0) {
			sendAuthRequest(protocolId);
	        return;
		}

		AuthQuery query = parseAuthQuery(id, message);
		applyFields(id, message, query);
		
		boolean longPwdAllowed = query.isLongPwdAllowed();
		if (getAuthenticationType() == AuthenticationType.IBG_CTCI) {
			Reporter.logInfo(" CTCI long pwd allowed : " + longPwdAllowed);
		} else {
			AuthenticationHandler.longPwdAllowed = longPwdAllowed;
			Reporter.logInfo("Long pwd allowed : " + longPwdAllowed);
		}
		// A pc in the parameters wins; otherwise the shared static value is used, which may itself
		// be null.
		BigInteger pcVal = extractPc(id, message);
		if (pcVal == null) {
        	pcVal = AuthenticationHandler.pc;
        }

		applyFieldsTo(id, message, query, getSessionHandler());
		// The login is replaced by a demo copy that keeps the password and session token. Its
		// account id comes from the original account id or, if that is empty, the original user
		// name. The query then starts without the server-name check below.
		if (!AppFlags.isNullOrEmpty(query.getDemoUser())) {
			LoginRequest newDemo = new LoginRequest( query.getDemoUser(), getLoginUser().getPassword(), getLoginUser().getSessionToken());
			if (AppFlags.isNullOrEmpty(getLoginUser().getAccountId())) {
				newDemo.setAccountId(getLoginUser().getUserName());
			} else {
				newDemo.setAccountId(getLoginUser().getAccountId());
			}
			Reporter.logDebugFormatted("modDemoUser: In AuthenticationHandler.processProtocolParams(): CCP sent demoUser %s for originalUser %s", query.getDemoUser(),newDemo.getAccountId());
			getLoginUser().copyAsDemo(newDemo);
			AppFrame appFrame = SwingUtils.findFrame(AppFrame.class);
			if (appFrame != null) {
				appFrame.onLoginUserChanged();
			}
			startAuthQuery(protocolId, id, query, pcVal, responder, loginContext.getTokenType());
			return;
		}

	    // With no server name and the session handler enabled, a prompt is queued on the event
	    // thread, an error is reported and no query is sent.
	    if (!AppFlags.isNullOrEmpty(query.getServerName())) {
	    	getSessionHandler().setServerName(query.getServerName());
	    } else if (getSessionHandler().isEnabled()) {
	    	// Paper trading was chosen but the server maps no paper user to this login.
	    	javax.swing.SwingUtilities.invokeLater(() -> obtator.jconnection.PaperAccountPromptDialog.show(null));
	    	getSessionHandler().showError(protocolId, obtator.jconnection.ConnectionListener.SUPPRESS_MESSAGE_BOX_FLAG);
	    	return;
	    }
	    
	    startAuthQuery(protocolId, id, query, pcVal, responder, loginContext.getTokenType());
	}

	public final void processMessage(int packetId, byte[] data, int length) throws Exception
	{
		try {
			// Routing depends on the protocolVersion set by processProtocolParams; any other value
			// is only logged.
			if (this.protocolVersion == 0) {
				handleIncomingPacket(packetId, data, length);
			} else if (this.protocolVersion == 1) {
				processXYZMessage(packetId, data, length);
			} else {
				Reporter.logWarning("Unexpected protocol:"+ this.protocolVersion);
			}

		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	protected void runWhenAuthenticated(int packetId, int txtId, AuthQuery username, BigInteger pc, Responder responder) {
		Runnable task = new AuthTask(this, packetId, txtId, username, pc, responder);

       if (this.loginContext.isReady()) {
    	   task.run();
    	   return;
       }

		if (
				(this.loginContext.getTokenType() == TokenType.PWD)
				|| (username.getRetryCount() != 0)
				|| (username.getMode() == 0)
				|| loginContext.isActive()
				|| responder.isExpired()
		   ){
			task.run();
		} else {
			getSessionHandler().runWithTimeout(task, responder);
		}
	}

	private void sendAuthQuery(int packetId, int txtId, AuthQuery username, BigInteger pc, Responder responder) {
		try {
			// Each query starts a new Session, replacing the previous protocol, which
			// processXYZMessage and getProtocol then see.
			protocol = new Session(getLoginUser(), false);
			protocol.setState(txtId);
			protocol.setPcValue(pc);
			protocol.setSessionToken(getActiveToken());
			protocol.setTokenType(username.getMode());
			protocol.setDebug(username.isDebug());
			protocol.setTokenSubTypeCode(username.getTokenSubTypeCode());
			protocol.setUserName(username.getUser());
			
			protocol.setTokenSubTypeCount(username.getRetryCount());
			// The server asks for the session token; without one held the password is used.
			protocol.setSubTypeFlag(getActiveToken() == null ? 0 : username.getSessionTokenFlag());

			// Any exception from setup or start is logged and reported as a failure for packetId.
			protocol.startAuthentication(packetId, authCallback, responder, getSessionHandler());
			protocol.setLongPwdAllowed(username.isLongPwdAllowed());

		} catch (Exception e) {
			Reporter.logThrowable(e);
			failWithMessage(packetId, "Failed to send AUTH_QUERY - " + e);
		}
	}

	private void sendAuthRequest(int packetId) {
		try {
			// The request wraps a keyed header of the prefixed user name in an AuthPacket tagged
			// AUTH_REQUEST_ID.
			KeyedHeader keyedhdr = new KeyedHeader(getLoginUser().getPrefixedUserName());
			AuthPacket authPacket = new AuthPacket(AUTH_REQUEST_ID, keyedhdr.toBytes());
			sendPacket(authPacket.toBytes());
		}
		catch(Exception e) {
			failWithMessage(packetId, "Failed to send AuthenticationRequest - " + e);
		}
	}

	private void handleIncomingPacket(int packetId, byte[] data, int length) {
		// The four bytes right after the header hold the class id, so data must be at least
		// headerLength plus 4 bytes long.
		byte[] buf = new byte[4];
		for (int i=0; i<4; i++)
		{
			buf[i] = data[headerLength+i];
		}
		int classId = AuthPacket.bytesToInt(buf);
		switch (classId) {
		case AUTH_CHALLENGE_ID:
			Reporter.logInfo("Received AUTH_CHALLENGE_PACKET");
			AuthReply response = new AuthReply();
			if (response.parseMessage(length, data, headerLength)) {
				sendChallengeAnswer(packetId, response);
			}
			else
			{
				failWithMessage(packetId, "Parsit() failed");
			}		
			break;
		case AUTH_RESULT_ID:
			Reporter.logInfo("Received AUTH_RES");
			ResponseHeader header = new ResponseHeader();
			header.parse(length, data, headerLength);
			// A non-success result passes packetId to setProgress; success completes the login
			// through the login context.
			if (header.isSuccess()!= true) {
				getSessionHandler().setProgress(packetId);
			} else {
				this.loginContext.onAuthenticationCompleted();
			}
			break;
		default: 
			failWithMessage(packetId, "Received unknown class id " + classId);
		}
	}

	private void sendChallengeAnswer(int packetId, AuthReply response) {
		try {
			// The answer is MD5 over the first 16 payload bytes XORed with MD5 of the login
			// password, so the payload must hold at least 16 bytes. When the protocol is
			// read-only, the read-only password variant is hashed.
			byte[] v = response.getPayloadBytes();
			MessageDigest md = MessageDigest.getInstance("MD5");

			byte[] hash = md.digest(getLoginUser().getPasswordForLogin(protocol != null && protocol.isReadOnly()).getBytes());
			byte[] encodedHash = new byte[16];
			for ( int i = 0; i < 16; ++i )
			{
				encodedHash[i] = (byte)(v[i] ^ hash[i]);
			}
			// digest resets md, so the same instance can compute the second hash.
			hash = md.digest( encodedHash);
			TrailerHeader trailer = new TrailerHeader(hash, response.getFlags());
			AuthPacket packet = new AuthPacket(AUTH_ANSWER_ID, trailer.toBytes());
			sendPacket(packet.toBytes());
		}
		catch(Exception e) {
			failWithMessage(packetId, "Failed to send challenge answer - " + e);
		}
	}

	private void processXYZMessage(int packetId, byte[] data, int length) throws Exception {
		// Copies everything after the header; length must be at least headerLength.
		byte[] messageData = new byte[length - headerLength];
		for (int i=0, j=headerLength; i<messageData.length; i++, j++) {
			messageData[i] = data[j];
		}

		AuthMessage message = messageDecoder.parse(messageData);
		Reporter.logInfo("processXYZMessage: " + (message == null?"n/a":message.getType()) + " protocol version: " + ((this.protocol == null) ? "n/a" :this.protocol.getState()) );
		if (message != null) {
			message.handle(packetId, protocol, this.authCallback, this.loginContext.getCallback(), this.loginContext.getConnection());
		}
		else {
			// An undecodable message ends authentication by throwing to processMessage's caller.
			throw new Exception("Unable to decode XYZ message, aborting authentication.");
		}
	}

	private void sendXYZMessage(int packetId, AuthMessage message) {
		Reporter.logInfo("sendXYZMessage: " + message.getType());
		try {
			sendPacket(message.serialize());
		} catch (Exception e) {
			failWithMessage(packetId, "Failed to send XYZ message - " + e);
		}
	}
	
	@Override
	protected void failWithError(int packetId, final String text, final Exception error) {
		// For example, text "Failed" with an IOException gives "Failed - " followed by the
		// exception's string form; a null error leaves the text unchanged.
		String message = text + ((error == null) ? "" : " - " + error);
		getSessionHandler().showError(packetId, message);
	}
	
	private void sendPacket(byte[] data) throws Exception {
		byte[] packet = wrapPacket(data);
		this.loginContext.send(packet);
	}
	
	/**
	 * The frame holds the four marker bytes of "#%#%", then the data length as four bytes from
	 * AuthPacket.intToBytes, then the data starting at headerLength. For example, 10 data bytes
	 * give a packet of headerLength plus 10 bytes.
	 */
	public static byte[] wrapPacket(byte[] data) {
		int dataLength = data.length;
		byte[] packet = new byte[headerLength + dataLength];
		byte[] header = "#%#%".getBytes();
		for (int i=0; i<header.length; i++) {packet[i] = header[i];}
		byte[] hashbytes = AuthPacket.intToBytes(dataLength);
		for (int i = 0; i<4; i++) { packet[header.length+i] = hashbytes[i];}
		for (int i=0; i<dataLength; i++) { packet[headerLength+i] = data[i]; }
		return packet;
	}

	// package-level accessors to the private members
	static void sendXYZMessage(AuthenticationHandler handler, int packetId, AuthMessage message) {
		handler.sendXYZMessage(packetId, message);
	}

	static AuthSessionHandler getSessionHandler(AuthenticationHandler handler) {
		return handler.getSessionHandler();
	}

	static Session getProtocol(AuthenticationHandler handler) {
		return handler.protocol;
	}

	static LoginSession getLoginContext(AuthenticationHandler handler) {
		return handler.loginContext;
	}

	static void sendAuthQuery(AuthenticationHandler handler, int packetId, int txtId, AuthQuery username, BigInteger pc, Responder responder) {
		handler.sendAuthQuery(packetId, txtId, username, pc, responder);
	}
		
}
