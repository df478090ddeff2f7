/*
 * Runs ConnectionManager sessions against LoginServer, mostly in-process and once as a separate
 * JVM, to check re-login with the session token, redirects and the server's refusals. Each test
 * gets a handler from the helpers below, calls selectSession, and then polls the manager with
 * await, because the login happens off the test thread. Server behaviour is changed through
 * lifecycle.command strings. Anything the handler reports lands in its results queue, which the
 * test polls with a timeout. Every test ends with stop.
 */
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import obtator.ji18n.I18n;
import obtator.jclient.login.ClientContext;
import obtator.jclient.login.LoginRequest;
import obtator.jconnection.ConnectionManager;
import obtator.jconnection.ConnectionSettings;
import obtator.jconnection.DisconnectReason;
import obtator.jconnection.LogonState;

/** Reconnect with the session token and the server's refusals, through the connection layer. */
class LifecycleStandInTest {

    /** Polls every 50 ms until the condition holds, for at most 10 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // On timeout this returns without an error, so the assert that follows reports the actual
        // value. A condition that never holds costs about 200 sleeps of 50 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    static LoginStandInTest.Handler handler(LoginServer server, String user, String password) {
        return handler(server.getPort(), user, password);
    }

    /**
     * Each call builds a fresh ClientContext pointed at the loopback address and the given port.
     * The port-only form serves the test where the port is parsed from the server's output.
     */
    static LoginStandInTest.Handler handler(int port, String user, String password) {
        ClientContext model = new ClientContext();
        model.setConnection(new ConnectionSettings("127.0.0.1", port));
        return new LoginStandInTest.Handler(new LoginRequest(user, password), model);
    }

    /**
     * The socket is reported closed first, and only then is the current session id disconnected by
     * design.
     */
    static void stop(ConnectionManager manager) {
        manager.onSocketClosed(false);
        manager.disconnect(manager.getSessionId(), DisconnectReason.DISCONNECT_BY_DESIGN);
    }

    @Test
    void droppedSessionLogsInAgainWithItsTokenAndFallsBackToThePasswordWhenRefused() throws Exception {
        // Port 0 means the real port is read back through getPort, never fixed.
        try (LoginServer server = new LoginServer(0, Paths.get("stubs/users.txt"))) {
            LoginStandInTest.Handler handler = handler(server, "alice", "wonder1");
            ConnectionManager manager = handler.selectSession(handler.getConnectionConfig());
            await(() -> manager.getLogonState() == LogonState.LOGGEDON);
            // The first online entry is kept so a later login can be told apart by identity (!=),
            // not by content.
            Object first = server.lifecycle.online.get(0);
            // from here only the session token can log alice in again
            handler.getConnectionConfig().copyFrom(new LoginRequest("alice", "wrong1"));
            manager.getPingScheduler().reset(); // the 5 s between logins is not under test
            server.lifecycle.command("drop");
            // A non-empty list is not enough, because the old entry could still be there; the wait
            // needs a different object at index 0.
            await(() -> !server.lifecycle.online.isEmpty() && server.lifecycle.online.get(0) != first);
            await(() -> manager.getLogonState() == LogonState.LOGGEDON);
            assertNotEquals(first, server.lifecycle.online.get(0));
            assertEquals(LogonState.LOGGEDON, manager.getLogonState());

            manager.getPingScheduler().reset();
            // Revoking the token and then dropping the session leaves neither the token nor the
            // wrong password able to log in, so a BadUsername refusal is expected.
            server.lifecycle.command("revoke alice");
            server.lifecycle.command("drop alice");
            assertEquals(I18n.getString("BadUsername"), handler.results.poll(8, TimeUnit.SECONDS));
            stop(manager);
        }
    }

    /** A stalled server (the stand-in as a program, kill -STOP after the login, -CONT once the launcher waits on a new socket) logs the session in again with its token. */
    @Test
    void stalledServerLogsTheSessionInAgainWithItsTokenWhenItGoesOn() throws Exception {
        // Starts LoginServer with the same java executable and classpath, on port 0. Merging
        // stderr into stdout lets the loop below find the "listening on" line.
        Process server = new ProcessBuilder(ProcessHandle.current().info().command().orElse("java"), "-cp", System.getProperty("java.class.path"),
                "standin.LoginServer", "0", "stubs/users.txt").redirectErrorStream(true).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
            String line;
            while (!(line = out.readLine()).contains("listening on")) {
                // output before the server listens
            }
            // Keeps reading the child's remaining output so a full pipe cannot block it.
            Thread drain = new Thread(() -> out.lines().forEach(l -> { }));
            drain.setDaemon(true);
            drain.start();
            LoginStandInTest.Handler handler = handler(Integer.parseInt(line.replaceAll(".*:(\\d+) .*", "$1")), "alice", "wonder1");
            ConnectionManager manager = handler.selectSession(handler.getConnectionConfig());
            await(() -> manager.getLogonState() == LogonState.LOGGEDON);
            handler.getConnectionConfig().copyFrom(new LoginRequest("alice", "wrong1")); // only the session token logs in again
            // The wait before CONT needs both a new session id and PRELOGON, so the server resumes
            // only after the manager has given up the stalled session.
            int stalled = manager.getSessionId();
            signal(server, "STOP");
            await(() -> manager.getSessionId() != stalled && manager.getLogonState() == LogonState.PRELOGON);
            signal(server, "CONT");
            await(() -> manager.getLogonState() == LogonState.LOGGEDON);
            assertEquals(LogonState.LOGGEDON, manager.getLogonState());
            // A different session id shows a new session logged on, not the stalled one carrying
            // on.
            assertNotEquals(stalled, manager.getSessionId());
            stop(manager);
        } finally {
            // Also ends a process that is still stopped, for example when an await timed out
            // between STOP and CONT.
            server.destroyForcibly();
        }
    }

    /**
     * Depends on a kill command on the PATH, so this test needs a Unix-like system.
     */
    private static void signal(Process process, String signal) throws Exception {
        new ProcessBuilder("kill", "-" + signal, String.valueOf(process.pid())).inheritIO().start().waitFor();
    }

    @Test
    void redirectMovesTheLoginToTheOtherServer() throws Exception {
        // Resources close in reverse order, so first closes before target.
        try (LoginServer target = new LoginServer(0, Paths.get("stubs/users.txt"));
                LoginServer first = new LoginServer(0, Paths.get("stubs/users.txt"))) {
            // The redirect is set before the client connects, so the very first login is
            // redirected.
            first.lifecycle.command("redirect 127.0.0.1:" + target.getPort());
            LoginStandInTest.Handler handler = handler(first, "alice", "wonder1");
            ConnectionManager manager = handler.selectSession(handler.getConnectionConfig());
            manager.getPingScheduler().reset();
            await(() -> manager.getLogonState() == LogonState.LOGGEDON);
            // The manager's settings now carrying target's port shows the client followed the
            // redirect.
            assertEquals(target.getPort(), manager.getSettings().getPort());
            assertEquals("alice", target.lifecycle.online.get(0).user());
            stop(manager);
        }
    }

    @Test
    void refusalsReachTheUserAsTheCodesOwnMessages() throws Exception {
        try (LoginServer server = new LoginServer(0, Paths.get("stubs/users.txt"))) {
            // "error" followed by text makes the server refuse with that text, and it arrives
            // unchanged in results.
            server.lifecycle.command("error Closed for maintenance");
            LoginStandInTest.Handler alice = handler(server, "alice", "wonder1");
            ConnectionManager refused = alice.selectSession(alice.getConnectionConfig());
            assertEquals("Closed for maintenance", alice.results.poll(5, TimeUnit.SECONDS));
            stop(refused);

            // With the error text cleared, this user's login produces "lockout", which only
            // Handler.onLockout adds.
            server.lifecycle.command("error");
            LoginStandInTest.Handler lena = handler(server, "lena", "lockpw1");
            lena.selectSession(lena.getConnectionConfig());
            assertEquals("lockout", lena.results.poll(5, TimeUnit.SECONDS));

            // Each pair is a server command and the host string the manager should then report.
            // stop runs before the assert, so the manager is closed even when the await timed out.
            for (String[] site : new String[][] { { "down", "SITE DOWN" }, { "notready", "SITE NOT READY" } }) {
                server.lifecycle.command(site[0]);
                LoginStandInTest.Handler h = handler(server, "alice", "wonder1");
                ConnectionManager manager = h.selectSession(h.getConnectionConfig());
                await(() -> site[1].equals(manager.getHost()));
                stop(manager);
                assertEquals(site[1], manager.getHost());
            }
        }
    }
}
