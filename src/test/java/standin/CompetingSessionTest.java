/*
 * Runs two logins of one user against a LoginServer with session competition turned on. The first
 * test's Launcher handlers choose Continue on the competing-session dialog and record dialogs in
 * results. It expects the second session to log on, the first to be told it was disconnected, and
 * one session left online. The second test drives the real login window twice, cancelling the
 * competition dialog each time.
 */
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import fileserver.FileServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.LoginWindow;
import obtator.jclient.LoginWindowTest;
import obtator.jclient.login.LoginLauncher;
import obtator.jclient.login.LoginRequest;
import obtator.jclient.login.LoginRequestFactory;
import obtator.jclient.login.LoginSession;
import obtator.jconnection.CompetitionDialog;
import obtator.jconnection.CompetitionType;
import obtator.jconnection.ReconnectChoiceListener;
import obtator.jconnection.ConnectionManager;
import obtator.jconnection.ConnectionSettings;
import obtator.jconnection.LoginCompetitionListener;
import obtator.jconnection.LoginSessionHandler;
import obtator.jconnection.LogonState;
import obtator.jsetting.LoginModelHolder;

/** A second launcher of a logged-in user: the competing-session dialog's Continue takes the session over. */
class CompetingSessionTest {

    /** Answers the competition dialog with Continue and records the dialogs instead of showing them. */
    static class Launcher extends LoginStandInTest.Handler {
        /**
         * Takes the login model from a handler LifecycleStandInTest builds for the same server and
         * user, so each Launcher starts from its own model.
         */
        Launcher(LoginServer server) {
            super(new LoginRequest("alice", "wonder1"), LifecycleStandInTest.handler(server, "alice", "wonder1").model);
        }

        @Override
        protected void showDialog(String ip, Date date, Window owner, LoginCompetitionListener listener) {
            // Records the competition type and the address the dialog would show, then chooses
            // Continue at once instead of waiting for a user.
            results.add("competing " + listener.getCompetitionType() + " " + ip);
            listener.onUserContinueLogin();
        }

        @Override
        protected void showControlDialog(Window owner, ReconnectChoiceListener listener) {
            // The reconnect-choice dialog the first launcher gets once it loses its session is
            // only recorded, never answered.
            results.add("disconnected");
        }
    }

    @Test
    void continuingTheSecondLoginDisconnectsTheFirst() throws Exception {
        try (LoginServer server = new LoginServer(0, Paths.get("stubs/users.txt"))) {
            // This command makes the server treat a second login of a logged-on user as competing.
            server.lifecycle.command("compete on");
            Launcher first = new Launcher(server);
            ConnectionManager a = first.selectSession(first.getConnectionConfig());
            LifecycleStandInTest.await(() -> a.getLogonState() == LogonState.LOGGEDON);
            a.getPingScheduler().reset(); // the 5 s between logins is not under test
            Thread.sleep(5);
            Launcher second = new Launcher(server);
            ConnectionManager b = second.selectSession(second.getConnectionConfig());
            // The second launcher's first result must be the initial-login competition from the
            // loopback address.
            assertEquals("competing " + obtator.jconnection.CompetitionType.COMPETION_ON_INITIAL_LOGIN + " 127.0.0.1",
                    second.results.poll(8, TimeUnit.SECONDS));
            LifecycleStandInTest.await(() -> b.getLogonState() == LogonState.LOGGEDON);
            assertEquals(LogonState.LOGGEDON, b.getLogonState());
            // Once the second is logged on, the first launcher's queue must give the
            // suppress-message flag and then the disconnect notice, in that order.
            assertEquals(obtator.jconnection.ConnectionListener.SUPPRESS_MESSAGE_BOX_FLAG, first.results.poll(8, TimeUnit.SECONDS));
            assertEquals("disconnected", first.results.poll(8, TimeUnit.SECONDS));
            // Exactly one session must remain online on the server.
            assertEquals(1, server.lifecycle.online.size());
            LifecycleStandInTest.stop(b);
            LifecycleStandInTest.stop(a);
        }
    }

    /** Cancel on the login window's competing-session dialog ends that attempt: Log In starts a new one. */
    @Test
    void cancelEndsTheLoginAttemptAndLogInStartsANewOne(@TempDir Path dir) throws Exception {
        // Skipped without a display, since real windows are shown and clicked.
        assumeFalse(GraphicsEnvironment.isHeadless());
        try (LoginServer server = new LoginServer(0, Paths.get("stubs/users.txt"))) {
            server.lifecycle.command("compete on");
            LoginStandInTest.Handler other = LifecycleStandInTest.handler(server, "alice", "wonder1");
            ConnectionManager a = other.selectSession(other.getConnectionConfig());
            LifecycleStandInTest.await(() -> a.getLogonState() == LogonState.LOGGEDON);
            // The launcher reads its peer from this jts.ini, and downloadHosts sends its downloads
            // to the shared FileServer.
            Files.write(dir.resolve("jts.ini"), ("[Communication]\r\nPeer=127.0.0.1:" + server.getPort() + "\r\n").getBytes());
            LoginSession session = LoginLauncher.launch(new String[] { dir.toString(), "downloadHosts=127.0.0.1:" + FileServer.shared().getPort() });
            LoginWindow window = LoginWindowTest.show(session, LoginRequestFactory.createRequest(session.getSettings(), session.getProperties()));
            // Points the model's connection at the server's port, so the Log In clicks below reach
            // this LoginServer.
            LoginModelHolder.getLoginModel().setConnection(new ConnectionSettings("127.0.0.1", server.getPort()));
            LoginSessionHandler presenter = (LoginSessionHandler) window.getConnectionPanel();
            // The Cancel button is found by the caption the competition type's cancel tag gives,
            // matching the dialog's language.
            String cancel = CompetitionType.COMPETION_ON_INITIAL_LOGIN.cancelCaptionTag().getText();
            // Two rounds show that after a cancel, Log In starts a fresh attempt that meets the
            // competition dialog again.
            for (int attempt = 0; attempt < 2; attempt++) {
                SwingUtilities.invokeAndWait(() -> {
                    window.getUsernameField().setText("alice");
                    window.getPasswordField().setText("wonder1");
                    window.getLoginButton().doClick();
                });
                LifecycleStandInTest.await(() -> competing() != null);
                SwingUtilities.invokeAndWait(() -> LoginWindowTest.find(competing(), JButton.class, b -> cancel.equals(b.getText())).doClick());
                // The attempt is over only when the session is disconnected and the Log In button
                // is enabled again.
                LifecycleStandInTest.await(() -> !presenter.getSession().isConnected() && window.getLoginButton().isEnabled());
                assertFalse(presenter.getSession().isConnected());
                presenter.getSession().getPingScheduler().reset(); // the 5 s between logins is not under test
            }
            LoginWindowTest.close(window);
            LifecycleStandInTest.stop(a);
        }
    }

    /**
     * Returns the first showing CompetitionDialog, or null while there is none, for the polling
     * above.
     */
    private static CompetitionDialog competing() {
        return (CompetitionDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof CompetitionDialog && w.isShowing()).findFirst().orElse(null);
    }
}
