/*
 * Static helpers for read-only mode: adding the notice panel to a dialog, answering a login
 * competition by moving the session to read-only and reporting the result, and deciding whether
 * competing is possible. It also holds a process-wide random key and an int mode, which
 * getCheckCode maps to 106 when it is 0 and to 0 otherwise. The mode starts at 14, and
 * addSecondFactorNotice may change it.
 */
package obtator.jclient.readonly;

import java.awt.BorderLayout;
import java.security.SecureRandom;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import lombok.SneakyThrows;
import obtator.ji18n.I18n;
import obtator.jauthentication.AuthFinishMessage;
import obtator.jauthentication.AuthenticationHandler;
import obtator.jauthentication.Context;
import obtator.jauthentication.Responder;
import obtator.jauthentication.ResultListener;
import obtator.jauthentication.Session;
import obtator.jclient.LabeledComponent;
import obtator.jutils.AppFlags;
import obtator.trader.common.UiFactory;
import obtator.trader.common.tag.ServerTags;

public class ReadOnlySupport {

    /**
     * 512 bytes filled once at class load, from SHA1PRNG of the SUN provider when available, else
     * from a default SecureRandom, else from java.util.Random.
     */
    public static final byte[] randomKey = createRandomBytes();

    /**
     * Returns true only when a notice was added; when readOnly is false, notePanel is left
     * untouched.
     */
    public static boolean addReadOnlyNotice(boolean readOnly, JPanel notePanel, Runnable action, Border border) {
        if (readOnly) {
            ReadOnlyAction readOnlyAction = new ReadOnlyAction(ServerTags.READ_ONLY_ACTION_CAPTION.getText(), action);
            ReadOnlyPanel panel = new ReadOnlyPanel(new BorderLayout(), readOnlyAction, border);
            JSeparator sep = new JSeparator(SwingConstants.HORIZONTAL);
            // BEFORE_LINE_BEGINS puts the separator at the leading edge; the panel is added with
            // no constraint, which BorderLayout places at CENTER.
            notePanel.add(sep, BorderLayout.BEFORE_LINE_BEGINS);
            notePanel.add(panel);
            return true;
        }
        return false;
    }

    /**
     * Does nothing for a null ctx. Otherwise it stores the session, swaps its token, marks a
     * change pending (which queues listener notification), then flushes the responder before the
     * listener gets the finish message. session must be non-null here: startReadOnlyLogin accepts
     * null, but getLoginType does not.
     */
    public static void notifyCompetitionResult(Context ctx, Session session, ResultListener listener, Responder responder, int mask) {
        if (ctx == null)
            return;
        ctx.getSettings().setSession(session);
        ctx.getSettings().startReadOnlyLogin(session);
        ctx.getSettings().setChangePending(true);
        AuthFinishMessage code = new AuthFinishMessage(6, session.getLoginType(), AuthenticationHandler.isSecure(mask, ctx));
        responder.flush();
        listener.onMessage(mask, code);
    }

    /**
     * True only with a non-null ctx, the feature enabled and no active session; for example, an
     * enabled controller that already holds a session gives false.
     */
    public static boolean canCompete(Context ctx) {
        if (ctx == null)
            return false;
        if (!ReadOnlyLaunchController.enabled)
            return false;
        if (!ctx.getSettings().hasActiveSession())
            return true;
        return false;
    }

    /**
     * SneakyThrows lets the checked exception rethrown below leave without a throws clause.
     */
    @SneakyThrows
    private static byte[] createRandomBytes() {
        SecureRandom generator = null;
        final String prng = "SHA1PRNG";
        final String provider = "SUN";
        try {
            generator = SecureRandom.getInstance(prng, provider);
        } catch (final Exception ignore) {
        }
        if (generator == null) {
            try {
                generator = new SecureRandom();
            } catch (final Exception ignore) {
            }
        }
        final byte[] rand = new byte[512];
        try {
            if (generator != null)
                generator.nextBytes(rand);
        } catch (final Exception e) {
            throw asException(e);
        }
        // generator is null only if both SecureRandom attempts failed; if nextBytes threw, the
        // exception was rethrown above, so a partly filled array is never returned.
        if (generator == null)
            new Random().nextBytes(rand);
        return rand;
    }

    /**
     * Adds a 10-pixel strut and then a separator labelled with the localised notice, anchored
     * WEST. When AppFlags.isFlagEnabled(), the mode becomes checkCode + 1: 107 if it was 0,
     * otherwise 1. Either value is non-zero, so getCheckCode returns 0 afterwards.
     */
    public static void addSecondFactorNotice(JPanel panel) {
        final int checkCode = getCheckCode();
        final String notice = I18n.getString("DSA_ad_second_factor_auth");
        panel.add(Box.createVerticalStrut(10));
        final LabeledComponent labeledComponent = new LabeledComponent(notice, BorderFactory.createEmptyBorder(0, 0, 0, 0),
                new JSeparator(SwingConstants.HORIZONTAL));
        panel.add(UiFactory.wrapInBorderPanel(labeledComponent, BorderLayout.WEST));
        if (AppFlags.isFlagEnabled()) {
            setMode(checkCode + 1);
        }
    }

    public static final int FLAG_LIMIT = 1999;
    private static int mode;
    static {
        // Starts at 14, so getCheckCode returns 0 until something calls setMode(0).
        setMode(14);
    }

    /**
     * Returns its argument unchanged; it serves only as the throw target in createRandomBytes.
     */
    private static Exception asException(final Exception e) {
        return e;
    }

    public static void setMode(int mode) {
        ReadOnlySupport.mode = mode;
    }

    public static int getMode() {
        return mode;
    }

    // 106 while the mode is zero, otherwise 0
    public static int getCheckCode() {
        return getMode() == 0 ? 106 : 0;
    }
}
