/*
 * Holds the read-only launch state of one client: the read-only flag, whether a read-only login
 * started, whether a change is pending, and whether one login competition may still be answered in
 * read-only mode. setChangePending schedules ReadOnlyNotifier on the Swing event thread only when
 * the flag really changes, and the notifier reports isReadOnlyActive to the listeners.
 * handleCompetition uses up the one-shot competitionAllowed flag and hands off to
 * ReadOnlySupport.notifyCompetitionResult, which in turn calls setSession, startReadOnlyLogin and
 * setChangePending on the context's settings. computeSha1Token is a standalone hash helper.
 */
package obtator.jclient.readonly;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

import obtator.jauthentication.AuthCodec;
import obtator.jauthentication.Context;
import obtator.jauthentication.Responder;
import obtator.jauthentication.ResultListener;
import obtator.jauthentication.Session;
import obtator.jauthentication.SessionToken;
import obtator.jauthentication.XYZSessionToken.TokenType;
import obtator.jutils.Reporter;

public class ReadOnlyLaunchController {
    /**
     * Global switch: setReadOnly, isReadOnlyActive and ReadOnlySupport.canCompete all AND it in,
     * so false keeps read-only mode off everywhere.
     */
    public static boolean enabled = true;

    /**
     * Volatile because the notifier reads these flags on the event thread while other threads
     * write them; there is no atomicity across several flags.
     */
    private volatile boolean readOnly;
    private volatile boolean loginStarted;
    private volatile boolean changePending;
    private volatile boolean competitionAllowed;

    private volatile Session session;
    private volatile ReadOnlySource source;

    /**
     * Plain HashSet, so adding a listener twice keeps one entry; the notifier iterates over a
     * copy, which lets a listener remove itself during a callback.
     */
    private final Set<ReadOnlyListener> listeners;
    private final Runnable notifier;

    public ReadOnlyLaunchController() {
        this.listeners = new HashSet<ReadOnlyListener>();
        this.notifier = new ReadOnlyNotifier(this);
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isChangePending() {
        return changePending;
    }

    public boolean isLoginStarted() {
        return loginStarted;
    }

    public ReadOnlySource getSource() {
        return source;
    }

    public boolean hasActiveSession() {
        return session != null;
    }

    public Session getSession() {
        return session;
    }

    public void setReadOnly(boolean readOnly) {
        // The parameter is reassigned before storing, so setReadOnly(true) while enabled is false
        // stores false.
        readOnly = readOnly && enabled;
        this.readOnly = readOnly;
    }

    public void setSource(ReadOnlySource source) {
        this.source = source;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public void resetLoginStarted() {
        this.loginStarted = false;
    }

    public void setCompetitionAllowed(boolean allowed) {
        this.competitionAllowed = allowed;
    }

    public void startReadOnlyLogin(Session session) {
        // Marked as started before any check, so even a null session or an unsuitable token counts
        // as a started login.
        this.loginStarted = true;
        if (session == null)
            return;
        SessionToken origSessionToken = session.getSessionToken();
        if (origSessionToken == null)
            return;
        // Only a RECEIVED_TOKEN is replaced; any other token type leaves the session unchanged.
        if (origSessionToken.getType() != TokenType.RECEIVED_TOKEN)
            return;
        final SessionToken readonlyToken = origSessionToken.toPermanentToken();
        Reporter.logInfo(
                "In TwsReadOnlyLaunchController-startReadOnlyLogin: changing to read-only token");
        session.setSessionToken(readonlyToken);
    }

    public void setChangePending(boolean changePending) {
        // Repeated calls with the same value return here, so listeners hear only of real
        // transitions.
        if (this.changePending == changePending)
            return;
        this.changePending = changePending;
        // The notifier reads isReadOnlyActive when it runs, not when it is queued, so two quick
        // flips can deliver the same value twice.
        SwingUtilities.invokeLater(notifier);
    }

    public boolean isReadOnlyActive() {
        // Example: a pending change with readOnly and enabled both true gives true; if any of the
        // three is false, the result is false.
        return changePending && readOnly && enabled;
    }

    public void addListener(ReadOnlyListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ReadOnlyListener listener) {
        listeners.remove(listener);
    }

    /**
     * Package-private and live, not a copy; ReadOnlyNotifier copies it before iterating.
     */
    Set<ReadOnlyListener> getListeners() {
        return listeners;
    }

    public boolean handleCompetition(Context ctx, Session session, ResultListener listener, Responder responder, int mask) {
        boolean handled = false;
        // The flag is cleared before delegating, so a second call returns false until
        // setCompetitionAllowed(true) is called again.
        if (competitionAllowed && readOnly) {
            competitionAllowed = false;
            ReadOnlySupport.notifyCompetitionResult(ctx, session, listener, responder, mask);
            handled = true;
        }
        return handled;
    }

    /**
     * Hashes the user's US-ASCII bytes and then the challenge bytes with SHA-1, and returns the
     * 20-byte digest as a non-negative BigInteger; any exception, e.g. a null user, is logged and
     * gives null.
     */
    public static BigInteger computeSha1Token(final BigInteger challenge, final String user) {
        BigInteger sha1Token = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // Round-tripping through BigInteger drops leading zero bytes of the name, and
            // toByteArray can add a zero sign byte when the top bit is set; both results pass
            // through AuthCodec.stripLeadingZeros before hashing.
            digest.update(AuthCodec.stripLeadingZeros(new BigInteger(1, user.getBytes("US-ASCII")).toByteArray()));
            digest.update(AuthCodec.stripLeadingZeros(challenge.toByteArray()));
            sha1Token = new BigInteger(1, digest.digest());
        } catch (final Exception e) {
            Reporter.logThrowable(e);
        }
        return sha1Token;
    }
}
