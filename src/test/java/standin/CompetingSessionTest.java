package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.nio.file.Paths;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import obtator.jclient.login.LoginRequest;
import obtator.jconnection.ConnectionListener2;
import obtator.jconnection.ConnectionManager;
import obtator.jconnection.LoginCompetitionListener;
import obtator.jconnection.LogonState;

/** A second launcher of a logged-in user (issue 11): the competing-session dialog's Continue takes the session over. */
class CompetingSessionTest {

    /** Answers the competition dialog with Continue and records the dialogs instead of showing them. */
    static class Launcher extends LoginStandInTest.Handler {
        Launcher(LoginServer server) {
            super(new LoginRequest("alice", "wonder1"), LifecycleStandInTest.handler(server, "alice", "wonder1").model);
        }

        @Override
        protected void showDialog(String ip, Date date, Window owner, LoginCompetitionListener listener) {
            results.add("competing " + listener.getCompetitionType() + " " + ip);
            listener.onUserContinueLogin();
        }

        @Override
        protected void showControlDialog(Window owner, ConnectionListener2 listener) {
            results.add("disconnected");
        }
    }

    @Test
    void continuingTheSecondLoginDisconnectsTheFirst() throws Exception {
        try (LoginServer server = new LoginServer(0, Paths.get("stubs/users.txt"))) {
            server.lifecycle.command("compete on");
            Launcher first = new Launcher(server);
            ConnectionManager a = first.selectSession(first.getConnectionConfig());
            LifecycleStandInTest.await(() -> a.getLogonState() == LogonState.LOGGEDON);
            a.getPingScheduler().reset(); // the 5 s between logins is not under test
            Thread.sleep(5);
            Launcher second = new Launcher(server);
            ConnectionManager b = second.selectSession(second.getConnectionConfig());
            assertEquals("competing " + obtator.jconnection.CompetitionType.COMPETION_ON_INITIAL_LOGIN + " 127.0.0.1",
                    second.results.poll(8, TimeUnit.SECONDS));
            LifecycleStandInTest.await(() -> b.getLogonState() == LogonState.LOGGEDON);
            assertEquals(LogonState.LOGGEDON, b.getLogonState());
            assertEquals(obtator.jconnection.ConnectionListener.SUPPRESS_MESSAGE_BOX_FLAG, first.results.poll(8, TimeUnit.SECONDS));
            assertEquals("disconnected", first.results.poll(8, TimeUnit.SECONDS));
            assertEquals(1, server.lifecycle.online.size());
            LifecycleStandInTest.stop(b);
            LifecycleStandInTest.stop(a);
        }
    }
}
