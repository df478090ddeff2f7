/*
 * Handler stands in for the login window's side of LoginSessionHandler. Its window hooks return
 * null or do nothing, and every outcome is recorded as a string in a blocking queue: login result
 * texts, onError system messages and lockouts. Tests across the package build it through
 * LifecycleStandInTest.handler and poll results with timeouts. The test here checks that a wrong
 * password is refused with BadUsername and its connection closes. A second Handler sharing the
 * same model then logs on, and neither queue gains anything more.
 */
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import obtator.jauthentication.IconProvider;
import obtator.ji18n.I18n;
import obtator.jclient.login.LoginMessage;
import obtator.jclient.login.LoginRequest;
import obtator.jconnection.ConnectionManager;
import obtator.jconnection.DisconnectDetails;
import obtator.jconnection.DisconnectReason;
import obtator.jconnection.HotBackupStrategy;
import obtator.jconnection.LoginSessionHandler;
import obtator.jconnection.LogonState;

class LoginStandInTest {

    /** The login window's side of the connection layer, as LoginPresenter is, keeping the results. */
    static class Handler extends LoginSessionHandler {
        /**
         * Filled from connection threads and polled by the test, hence a blocking queue. An empty
         * queue means nothing was reported.
         */
        final BlockingQueue<String> results = new LinkedBlockingQueue<>();
        /**
         * Shared with later handlers, so a second login reuses the same connection settings.
         */
        final LoginMessage model;

        Handler(LoginRequest request, LoginMessage model) {
            super(request);
            this.model = model;
        }

        /**
         * No windows exist here, so owner and active window are null and showWindow does nothing.
         */
        @Override protected Window getOwnerWindow() { return null; }
        @Override protected Window getActiveWindow() { return null; }
        @Override protected void showWindow(Window window) { }
        /**
         * ReadOnlyLoginTest's Launcher overrides this to true.
         */
        @Override protected boolean isConcurrentSession() { return false; }
        @Override public LoginMessage getLoginManager() { return model; }
        @Override public void setServerName(String name) { }
        @Override public String getServerName() { return null; }
        @Override public void onLockout() { results.add("lockout"); }
        @Override public void setAutoReconnect(boolean on) { }
        /**
         * Every id maps to the handler's single current session.
         */
        @Override public ConnectionManager getSessionById(int id) { return getSession(); }
        /**
         * String.valueOf turns a null system message into "null", which LinkedBlockingQueue
         * accepts where it would reject null.
         */
        @Override public void onError(DisconnectDetails error) { results.add(String.valueOf(error.getSystemMessage())); }
        @Override public void showMessage(int id, String message) { }
        @Override public void setSilent(boolean silent) { }
        /**
         * Runs the task at once on the calling thread.
         */
        @Override public void runOnConnected(Runnable runnable) { runnable.run(); }
        @Override public boolean isLoggedIn() { return false; }
        /**
         * A handler counts as connecting whenever it holds a session.
         */
        @Override public boolean isConnecting() { return getSession() != null; }
        @Override public HotBackupStrategy getHotBackupStrategy() { return HotBackupStrategy.OFF; }
        @Override public long getLastActivityTime() { return 0; }
        @Override public long getStartTime() { return 0; }
        @Override public boolean hasPresetEndpoint() { return false; }
        @Override public boolean isSimulatedTradingSelected() { return false; }
        @Override public void shutdown(boolean restart) { }
        @Override public boolean isReconnectExpected() { return false; }
        @Override public boolean isProgressShown() { return false; }
        @Override public void setFilesMissing(boolean missing) { }

        @Override
        public void notifyLoginResult(String result, Integer status, IconProvider icon, int failedCount) {
            results.add(result);
        }
    }

    @Test
    void loginWindowLogsInWithTheRightPasswordOnly() throws Exception {
        try (LoginServer server = new LoginServer(0, Paths.get("stubs/users.txt"))) {
            Handler refused = LifecycleStandInTest.handler(server, "alice", "wrong1");
            ConnectionManager first = refused.selectSession(refused.getConnectionConfig());
            assertEquals(I18n.getString("BadUsername"), refused.results.poll(5, TimeUnit.SECONDS));
            // Waits for the refused connection to close before the second login starts.
            LifecycleStandInTest.await(() -> !first.isConnected());
            assertFalse(first.isConnected());

            // Passing refused.model gives the second login the same ClientContext and port.
            Handler accepted = new Handler(new LoginRequest("alice", "wonder1"), refused.model);
            ConnectionManager manager = accepted.selectSession(accepted.getConnectionConfig());
            LifecycleStandInTest.await(() -> manager.getLogonState() == LogonState.LOGGEDON);
            assertEquals(LogonState.LOGGEDON, manager.getLogonState());
            // The successful login adds nothing. The refusal added only the BadUsername already
            // polled, and the message supplier prints whatever is left.
            assertTrue(accepted.results.isEmpty());
            assertTrue(refused.results.isEmpty(), refused.results::toString);
            manager.disconnect(manager.getSessionId(), DisconnectReason.DISCONNECT_BY_DESIGN);
        }
    }
}
