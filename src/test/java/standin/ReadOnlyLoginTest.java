/*
 * Two Launchers log the same second-factor user into one LoginServer after "compete on". The first
 * answers the security-code prompt and logs on. The second has clickReadOnly press the read-only
 * button on its prompt, and its Launcher records the competing dialog's type and switches to
 * read-write through the listener. The test then checks the second session's token type and that
 * the server knows it. It checks the first launcher's two results in order, that the server's
 * readOnly is empty, and that no token appears in hex in the log file.
 */
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jauthentication.AuthenticationHandler;
import obtator.jauthentication.XYZSessionToken;
import obtator.jconnection.CompetitionType;
import obtator.jconnection.ReconnectChoiceListener;
import obtator.jconnection.ConnectionManager;
import obtator.jconnection.LoginCompetitionListener;
import obtator.jconnection.LogonState;
import obtator.jutils.logging.config.LoggingConfig;

/** Read Only on the security-code prompt logs in with the derived read-only token; the competing dialog's switch sends makeRW. */
class ReadOnlyLoginTest {

    static class Launcher extends LoginStandInTest.Handler {
        Launcher(LoginServer server) {
            // The throwaway handler built here only supplies a model pointed at the server; its
            // own request is never used.
            super(new obtator.jclient.login.LoginRequest("dana", "codepw1"), LifecycleStandInTest.handler(server, "dana", "codepw1").model);
        }

        /**
         * Records the control dialog as "disconnected" instead of showing it.
         */
        @Override protected void showControlDialog(Window owner, ReconnectChoiceListener listener) { results.add("disconnected"); }

        @Override protected boolean isConcurrentSession() { return true; }

        @Override
        protected void showDialog(String ip, Date date, Window owner, LoginCompetitionListener listener) {
            // Records the competition type, then answers the dialog at once as a user switching to
            // read-write would.
            results.add("competing " + listener.getCompetitionType());
            listener.onUserSwitchedToRW();
        }
    }

    /**
     * Polls for up to 200 × 50 ms = 10 s for a showing Dialog with an enabled button whose text is
     * the read-only caption, then clicks it on the event thread. If none appears, it returns
     * silently and the test's poll times out.
     */
    static void clickReadOnly() {
        Thread t = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                for (Window w : Window.getWindows()) {
                    AbstractButton b = w instanceof Dialog && w.isShowing() ? SecondFactorStandInTest.find(w, AbstractButton.class, obtator.trader.common.tag.ServerTags.READ_ONLY_ACTION_CAPTION.getText()) : null;
                    if (b != null) {
                        SwingUtilities.invokeLater(b::doClick);
                        return;
                    }
                }
                SecondFactorStandInTest.sleep(50);
            }
        });
        t.setDaemon(true);
        t.start();
    }

    @Test
    void readOnlyLoginSwitchesToReadWriteAtTheCompetingDialog(@TempDir Path dir) throws Exception {
        // The file appender in the temp dir means the scan at the end reads only this test's log
        // output.
        LoggingConfig.reinitialize();
        LoggingConfig.addFileAppender(dir.resolve("launcher.log").toFile());
        try (LoginServer server = new LoginServer(0, Paths.get("stubs/users.txt"))) {
            server.lifecycle.command("compete on");
            Launcher first = new Launcher(server);
            // Started before selectSession, because the helper thread waits for the prompt the
            // login opens.
            SecondFactorStandInTest.answerPrompt("246810");
            ConnectionManager a = first.selectSession(first.getConnectionConfig());
            LifecycleStandInTest.await(() -> a.getLogonState() == LogonState.LOGGEDON);
            a.getPingScheduler().reset();
            Launcher second = new Launcher(server);
            // Started before the second selectSession for the same reason.
            clickReadOnly();
            ConnectionManager b = second.selectSession(second.getConnectionConfig());
            assertEquals("competing " + CompetitionType.COMPETITION_WITH_READ_ONLY, second.results.poll(8, TimeUnit.SECONDS));
            LifecycleStandInTest.await(() -> b.getLogonState() == LogonState.LOGGEDON);
            assertEquals(LogonState.LOGGEDON, b.getLogonState());
            // AuthenticationHandler holds the token statically, so after the second login it is
            // that login's token.
            assertEquals(XYZSessionToken.TokenType.PERM_TOKEN, AuthenticationHandler.getSessionToken().getType());
            assertTrue(server.lifecycle.tokens.containsValue(AuthenticationHandler.getSessionTokenValue()));
            // poll takes entries in FIFO order, so the suppress flag must come before
            // "disconnected".
            assertEquals(obtator.jconnection.ConnectionListener.SUPPRESS_MESSAGE_BOX_FLAG, first.results.poll(8, TimeUnit.SECONDS));
            assertEquals("disconnected", first.results.poll(8, TimeUnit.SECONDS));
            assertTrue(server.lifecycle.readOnly.isEmpty());
            // Every token the server issued is searched for in its hex form, toString(16).
            for (BigInteger token : server.lifecycle.tokens.values())
                assertFalse(Files.readString(dir.resolve("launcher.log")).contains(token.toString(16)), "launcher.log holds a session token");
            LifecycleStandInTest.stop(b);
            LifecycleStandInTest.stop(a);
        }
    }
}
