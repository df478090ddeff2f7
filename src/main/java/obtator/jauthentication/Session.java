/*
 * Holds the state of one login: the user, the token type and subtype, the challenge and response
 * bytes, and a set of BigInteger values that callers store and read. startAuthentication picks the
 * first message from subTypeFlag, then tokenSubTypeCount, and otherwise goes to
 * continueAuthentication. There the settings may take over; if not, tokenType chooses the message,
 * or schedules a SecurityCodeTask on the Swing event queue for type 4. Messages carry
 * getLoginType, which is either the login id or the display name, fixed at construction. Most
 * setters are plain stores with no checks.
 */
package obtator.jauthentication;

import java.math.BigInteger;

import javax.swing.SwingUtilities;

import obtator.jclient.login.LoginRequest;
import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;

public class Session {
    /**
     * state must reach this value before buildTokenSubType gives a non-null subtype string.
     */
    public final static int TOKEN_SUBTYPE_THRESHOLD = 15;
    
    private final LoginRequest loginManager;
    private int state, tokenType, tokenSubType, subTypeFlag;

    private int tokenSubTypeCount;
    private String accountId, userName;
    private byte[] challenge, response;
    /**
     * useLoginType is fixed in the constructor and picks which name getLoginType returns.
     */
    private boolean readOnly, firstTry, cancelled, useLoginType;
    private BigInteger modulus, generator, privateValue, clientPublicValue,
        serverPublicValue, salt, sessionKey, pc;
    private boolean finished, authenticated, passwordPhaseDone, longPwdAllowed;
    private int timeout, retries, port;
    private SessionToken sessionToken;
    
    public BigInteger getModulus() { return modulus; }
    public BigInteger getGenerator() { return generator; }
    public BigInteger getPrivateValue() { return privateValue; }
    public BigInteger getClientPublicValue() { return clientPublicValue; }
    public BigInteger getServerPublicValue() { return serverPublicValue; }
    public BigInteger getSalt() { return salt; }
    public SessionToken getSessionToken() { return sessionToken; }
    public BigInteger getSessionKey() { return sessionKey; }
    public String getPasswordHash() {
        // Asks the login request for the password, passing the read-only flag.
        return loginManager.getPasswordForLogin(readOnly);
    }

    public void setState(int i) { state = i; }
    public int getState() { return state; }
    public int getTokenType() { return tokenType; }
    public int getTokenSubTypeCode() { return tokenSubType; }
    public int getTokenSubTypeFlag() { return subTypeFlag; }
    public boolean isFirstTry() { return firstTry; }
    public boolean isCancelled() { return cancelled; }
    public byte[] getChallenge() { return challenge; }
    public byte[] getResponse() { return response; }
    public String getUserName() { return userName; }
    public String getAccountId() { return accountId; }
    public boolean isReadOnly() { return readOnly; }

    public void setModulus(BigInteger v) { modulus = v; }
    public void setGenerator(BigInteger v) { generator = v; }
    public void setPrivateValue(BigInteger v) { privateValue = v; }
    public void setClientPublicValue(BigInteger v) { clientPublicValue = v; }
    public void setServerPublicValue(BigInteger v) { serverPublicValue = v; }
    public void setSalt(BigInteger v) { salt = v; }
    public void setSessionToken(SessionToken s) { sessionToken = s;}
    public void setSessionKey(BigInteger v) { sessionKey = v; }
    public void setTokenType(int i) { tokenType = i; }
    public void setTokenSubTypeCode(int i) { tokenSubType = i; }
    public void setPcValue(BigInteger v) { pc = v; }
    public BigInteger getPc() { return pc; }
    public void setDebug(boolean b) { AuthMessage.setDebug(b); }
    public void setLongPwdAllowed(boolean b) { longPwdAllowed = b; }
    public void setFinished(boolean b) { finished = b; }
    public boolean isDone() { return finished; }
    public void setAuthenticated(boolean b) { authenticated = b; }
    public boolean isCompleted() { return authenticated; }
    public void setPasswordPhaseDone(boolean b) { passwordPhaseDone = b; }
    public void setTimeout(int i) { timeout = i; }
    public void setRetries(int i) { retries = i; }
    public void setPort(int i) { port = i; }
    /**
     * The logon type is the Session state the NS_AUTH_START set.
     */
    public int getLogonType() { return state; }
    /**
     * After the password one step is left when a token type (3 to 6) is to be answered.
     */
    public int getRemainingSteps() { return tokenType >= 3 && tokenType <= 6 ? 1 : 0; }
    public void setSubTypeFlag(int i) { subTypeFlag = i; }
    
    public void setTokenSubTypeCount(int tokenSubTypeCount)
    {
        // Any non-zero count makes startAuthentication begin with password authentication, unless
        // subTypeFlag is also set.
        this.tokenSubTypeCount = tokenSubTypeCount;
    }
    
    
    public void setFirstTry(boolean b) { firstTry = b; }
    public void setCancelled(boolean b) { cancelled = b; }
    public void setChallenge(byte[] bs) { challenge = bs; }
    public void setResponse(byte[] bs) { response = bs; }
    public void setUserName(String s) { userName = s; }
    public void setAccountId(String s) { accountId = s; }
    public void setReadOnly(boolean b) { readOnly = b; }
    
    public Session(LoginRequest manager, boolean useLoginType) {
        loginManager = manager;
        this.useLoginType = useLoginType;
    }

    public void startAuthentication(int type, ResultListener listener, 
            Responder responder, Context context) throws Exception {
        boolean secure = AuthenticationHandler.isSecure(type, context);
        AuthMessage request = null;
        // subTypeFlag takes priority: any non-zero value starts with a session token message and
        // returns at once.
        if (subTypeFlag != 0)
        {
            request = new SessionTokenAuthMessage(1, getLoginType(), secure);
            Reporter.logInfo("Starting soft token Authentication");
            listener.onMessage(type, request);
            return;
        } else if (tokenSubTypeCount != 0)
        {
            request = new PasswordAuthMessage(1, getLoginType(), secure);
            Reporter.logInfo("Starting password Authentication");
            listener.onMessage(type, request);
            return;
        }
        Reporter.logInfo("Starting Token Authentication");
        // This case is only logged; the code goes on, and continueAuthentication will call
        // context.getSettings() on the null context.
        if (secure && context == null)
        {
            Reporter.logInfoText("blankout is turned on, however authClient is null. -> token authentication needs auth client");
        }
        continueAuthentication(type, listener, responder, context);
    }

    public void continueAuthentication(int type, ResultListener listener, 
            Responder responder, Context context) throws Exception {
        // When the settings handle the competition check, no message is sent here.
        if(context.getSettings().handleCompetition(context, this, listener, responder, type))
        {
            return;
        }
        AuthMessage request = null;
        boolean secure = AuthenticationHandler.isSecure(type, context);
        // For example, tokenType 3 sends a card message, 5 a DSA message with the built subtype,
        // and 6 a temporary code message.
        if (tokenType == 3)
        {
            request = new CardAuthMessage(1, getLoginType(), secure);
        } else
        if (tokenType == 4)
        {
            responder.beforeSecurityCodePrompt();
            // Type 4 defers the prompt to the event queue, and request stays null; the token
            // message is sent later by SecurityCodeTask.
            SwingUtilities.invokeLater(
                    new SecurityCodeTask(this, type, 
                            listener, responder, context));
        } else
        if (tokenType == 5)
        {
            request = new DsaAuthMessage(
                    1, getLoginType(), buildTokenSubType(), secure);
        } else if (tokenType == 6)
        {
            Reporter.logInfo("Starting IBTK.");
            request = new TemporaryCodeAuthMessage(1, getLoginType(), secure);
        }
        // The client is marked online for every token type, and onMessage then gets the request,
        // which is null for type 4 and for any type outside 3 to 6.
        AppFlags.getApplicationContext().getClientState().setOnline(true);
        listener.onMessage(type, request);
    }
    
    private String buildTokenSubType()
    {
        String tokenSubTypeStr = null;
        // Below the threshold the subtype is null, not empty.
        if (state < TOKEN_SUBTYPE_THRESHOLD)
        {
            return tokenSubTypeStr;
        }
        if (tokenSubType > 0)
        {
            // For example, tokenSubType 2 and accountId "A1" give "2A1"; a null accountId gives
            // just "2".
            tokenSubTypeStr = String.valueOf(tokenSubType) + AppFlags.nullToEmpty(accountId);
        } else
        {
            // A subtype of zero or less gives an empty string.
            tokenSubTypeStr = "";
        }
        Reporter.logInfo("SWCR tokenSubType=" + tokenSubTypeStr);
        return tokenSubTypeStr;
    }

    public String getLoginType() {
        if (useLoginType)
        {
            return loginManager.getLoginId();
        } else
        {
            return loginManager.getDisplayName();
        }
    }
    
    public boolean isLiveUserSimulatedLogin() {
        return LoginRequest.isPaperModeFor(loginManager);
    }
    
    boolean updateSessionTokenForSimulatedTrading()
    {
        // Returns true only when a token existed, was not already permanent, and was replaced.
        if (sessionToken == null) return false;
        if(sessionToken.getType() == XYZSessionToken.TokenType.PERM_TOKEN) return false;
        SessionToken 
            newReadOnlyToken = sessionToken.toPermanentToken();
        Reporter.logInfo("In AuthenticationProtocol-" +
                "updateSessionTokenForSimulatedTradingLoginWithLiveUser: " +
                "changing to read-only token");
        setSessionToken(newReadOnlyToken);
        return true;
    }
}
