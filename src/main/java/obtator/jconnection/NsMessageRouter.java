/*
 * Implements the auth listener by sending every callback, whatever its name, through one static
 * route method, which reads the message type and then the fields in order from a Tokenizer.
 * Recognised types end in handler calls keyed by the session id; unrecognised ones return false
 * and are only logged. The static forms let code that holds just the type and fields route a
 * message without an instance. The competing-session listener and responder from the constructor
 * are passed on only for the competing-session and taken-over errors.
 */
package obtator.jconnection;

import jfix.Tokenizer;
import obtator.jauthentication.AuthMessageListener;
import obtator.jauthentication.AuthSessionHandler;
import obtator.jauthentication.NsErrorText;
import obtator.jauthentication.NsMessage;
import obtator.jauthentication.Responder;
import obtator.jauthentication.SessionListener;
import obtator.jauthentication.crypt.CipherContext;
import obtator.jutils.Reporter;

/**
 * Turns the server's redirect (524), error (519) and FIX start (525: login succeeded, the
 * session goes on as FIX) NS messages into the session handler's callbacks, and hands the misc URLs
 * (529) to LauncherUrl.parseUrls. The tree names the error types (NsErrorText.CODE_1 ... CODE_30) but not their meaning, so this class reads them as: 1 unknown user, 4 bad
 * password, 5 locked out, 10 site down, 11 site not ready, 12 SSL needed, 14-20/22/23 the NsErrorText field
 * notices, 13 competing session (login time in ms; the other side's address; "1" when this login is read-only), 30 the session was taken over by
 * another login, 40 password expired, 41 password expiring (days as text); any other type is shown as the server's text. Other message types that reach it are
 * only logged.
 */
public final class NsMessageRouter implements AuthMessageListener {
    public static final int NS_ERROR_RESPONSE = 519;
    public static final int NS_REDIRECT = 524;
    public static final int NS_FIX_START = 525;
    public static final int NS_MISC_URL_RESPONSE = 529;
    public static final int UNKNOWN_USER = NsErrorText.CODE_1;
    public static final int BAD_PASSWORD = NsErrorText.CODE_4;
    public static final int LOCKED_OUT = NsErrorText.CODE_5;
    public static final int SITE_DOWN = NsErrorText.CODE_10;
    public static final int SITE_NOT_READY = NsErrorText.CODE_11;
    /** The password has expired: the login ends with the notice. */
    public static final int PASSWORD_EXPIRED = 40;
    /** The password expires in the days the text gives: a notice, the login goes on. */
    public static final int PASSWORD_EXPIRING = 41;
    public static final int NEED_SSL = NsErrorText.CODE_12;
    public static final int COMPETING_SESSION = NsErrorText.CODE_13;
    public static final int TAKEN_OVER = NsErrorText.CODE_30;

    private final int sessionId;
    private final AuthSessionHandler handler;
    private final Responder responder;
    /**
     * Built once in the constructor and handed to startAuthentication whenever another session
     * competes.
     */
    private final SessionListener competing;

    /** goOn sends the user's choice to go on with a competing login (onStart of the competing-session listener), makeRw its switch from read-only to read-write (onStop). */
    public NsMessageRouter(int sessionId, AuthSessionHandler handler, Responder responder, Runnable goOn, Runnable makeRw) {
        this.sessionId = sessionId;
        this.handler = handler;
        this.responder = responder;
        this.competing = new SessionListener() {
            @Override public void onStart() { goOn.run(); }
            @Override public void onStop() { makeRw.run(); }
            // Server info from the competing-session prompt is ignored; only the go-on and
            // read-write choices are forwarded.
            @Override public void onServerInfo(obtator.iserver.IsvToken info) { }
        };
    }

    private void route(NsMessage msg) {
        // Unrouted messages are logged with their whole content and otherwise dropped.
        if (!route(handler, sessionId, msg.getMsgType(), msg.getFields(), competing, responder)) {
            Reporter.logInfo("NS message not routed:" + msg);
        }
    }

    /**
     * Every callback funnels into the same routing, so which callback fires does not change the
     * handling.
     */
    @Override public void handle(NsMessage msg) { route(msg); }
    @Override public void onUpdate(NsMessage msg) { route(msg); }
    @Override public void onRequest(NsMessage msg) { route(msg); }
    @Override public void onResponse(NsMessage msg) { route(msg); }
    @Override public void onChallenge(NsMessage msg) { route(msg); }
    @Override public void onResult(NsMessage msg) { route(msg); }
    @Override public void onFailure(NsMessage msg) { route(msg); }
    @Override public void onSuccess(NsMessage msg) { route(msg); }
    @Override public void onTimeoutEvent(NsMessage msg) { route(msg); }
    @Override public void onRetry(NsMessage msg) { route(msg); }
    @Override public void onClose(NsMessage msg) { route(msg); }
    @Override public void onOpen(NsMessage msg) { route(msg); }
    @Override public void onFinish(NsMessage msg) { route(msg); }

    /**
     * No handshake state: the secure frames are decrypted before they reach this router.
     */
    @Override public int getState() { return 0; }
    @Override public CipherContext getCipher() { return null; }
    @Override public CipherContext getDecipher() { return null; }
    @Override public void reset() { }

    /**
     * Handles a message of the given type whose remaining fields follow the type; false when the
     * type is not one of the four above.
     */
    public static boolean route(AuthSessionHandler handler, int sessionId, int msgType, Tokenizer fields) {
        // No competing listener is given, so a competing-session error routed this way passes null
        // to startAuthentication, and a taken-over error gets a NullTimeoutTracker as responder.
        return route(handler, sessionId, msgType, fields, null, new obtator.jauthentication.NullTimeoutTracker("NsMessageRouter"));
    }

    public static boolean route(AuthSessionHandler handler, int sessionId, int msgType, Tokenizer fields, SessionListener competing,
            Responder responder) {
        if (msgType == NS_REDIRECT) {
            // Fields are the host, then the port; the port is trimmed and parsed, so a non-numeric
            // port throws NumberFormatException.
            String host = fields.nextToken();
            handler.onMessage(sessionId, host, Integer.parseInt(fields.nextToken().trim()));
            return true;
        }
        if (msgType == NS_FIX_START) {
            // Only the session id is passed; the message's fields are not read.
            handler.setErrorCode(sessionId);
            return true;
        }
        if (msgType == NS_MISC_URL_RESPONSE) {
            // A message with no fields hands an empty string to parseUrls.
            obtator.trader.common.url.LauncherUrl.parseUrls(fields.hasMoreTokens() ? fields.nextToken() : "");
            return true;
        }
        // The type is checked before any error field is read, so other messages leave the
        // tokenizer untouched.
        if (msgType != NS_ERROR_RESPONSE) {
            return false;
        }
        // The first field of an error is its numeric type and the second is the optional text,
        // which defaults to "".
        int type = Integer.parseInt(fields.nextToken().trim());
        String text = fields.hasMoreTokens() ? fields.nextToken() : "";
        Reporter.logInfo("NS error " + type + ": " + text);
        switch (type) {
        case UNKNOWN_USER:
            handler.setStep(sessionId);
            break;
        case BAD_PASSWORD:
            handler.setProgress(sessionId);
            break;
        case LOCKED_OUT:
            handler.setAttempt(sessionId);
            break;
        case SITE_DOWN:
            handler.setRetries(sessionId);
            break;
        case SITE_NOT_READY:
            handler.setTimeout(sessionId);
            break;
        case NEED_SSL:
            handler.resetTimeout(sessionId, new obtator.jauthentication.NullTimeoutTracker("NeedSsl"));
            break;
        case COMPETING_SESSION:
            // Java evaluates arguments left to right, so the address token is taken before the
            // read-only token. The text must hold the login time in ms, since Long.parseLong
            // rejects an empty string. Example: text "5000", then "a", then "1" give address "a",
            // new Date(5000) and read-only true; without the last token, read-only is false.
            handler.startAuthentication(sessionId, competing, fields.hasMoreTokens() ? fields.nextToken() : "",
                    new java.util.Date(Long.parseLong(text.trim())), responder, fields.hasMoreTokens() && "1".equals(fields.nextToken()));
            break;
        case TAKEN_OVER:
            handler.scheduleTimeout(sessionId, responder);
            break;
        case PASSWORD_EXPIRED:
            obtator.jauthentication.NoticeFrame.showExpired(null);
            // Unlike the expiring case, this one also ends in showError, after the notice.
            handler.showError(sessionId, ConnectionListener.SUPPRESS_MESSAGE_BOX_FLAG);
            break;
        case PASSWORD_EXPIRING:
            // The text must be the number of days; an empty or non-numeric text throws
            // NumberFormatException.
            obtator.jauthentication.NoticeFrame.showExpiryWarning(Long.parseLong(text.trim()), null);
            break;
        // Types 14 to 20, 22 and 23 each map to the NsErrorText field of the same number; 21 falls
        // to the default.
        case 14: handler.notifyAuth(sessionId, NsErrorText.FIELD_14); break;
        case 15: handler.notifyAuth(sessionId, NsErrorText.FIELD_15); break;
        case 16: handler.notifyAuth(sessionId, NsErrorText.FIELD_16); break;
        case 17: handler.notifyAuth(sessionId, NsErrorText.FIELD_17); break;
        case 18: handler.notifyAuth(sessionId, NsErrorText.FIELD_18); break;
        case 19: handler.notifyAuth(sessionId, NsErrorText.FIELD_19); break;
        case 20: handler.notifyAuth(sessionId, NsErrorText.FIELD_20); break;
        case 22: handler.notifyAuth(sessionId, NsErrorText.FIELD_22); break;
        case 23: handler.notifyAuth(sessionId, NsErrorText.FIELD_23); break;
        default:
            // Any other type, including one not named in the class comment, shows the server's
            // text as it is.
            handler.showError(sessionId, text);
        }
        // Every error type counts as routed, even one that falls to the default.
        return true;
    }
}
