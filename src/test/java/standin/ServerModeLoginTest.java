/*
 * Runs server mode end to end: StandInHost starts with a temporary settings directory, a user and
 * a LoginServer's address, then the test types a password, clicks log in and waits for LOGGEDON.
 * It then checks that the session used the LoginServer's port rather than the Peer in jts.ini,
 * that the host's bridge holds a legacy id, and that disconnecting leaves jts.ini unchanged.
 */
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import fileserver.FileServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.iserver.ServerRegistry;
import obtator.jclient.LoginWindow;
import obtator.jconnection.ConnectionManager;
import obtator.jconnection.DisconnectReason;
import obtator.jconnection.LoginSessionHandler;
import obtator.jconnection.LogonState;
import server.StandInHost;

/** Server mode: a host registers its context, then the launcher's own start logs its user in. Runs in a JVM of its own (pom.xml): the bridge stays loaded. */
class ServerModeLoginTest {

	@Test
	void hostedLauncherLogsInToTheHostsServerWithTheHostsBridge(@TempDir Path dir) throws Exception {
		// Skipped when headless, because the test needs a showing LoginWindow.
		assumeFalse(GraphicsEnvironment.isHeadless());
		// The Peer uses port 1, so the later port check can tell the host's server apart from this
		// file's entry.
		Files.write(dir.resolve("jts.ini"), "[Communication]\r\nPeer=127.0.0.1:1\r\n".getBytes());
		try (LoginServer server = new LoginServer(0, Paths.get("stubs/users.txt"))) {
			StandInHost.main(new String[] { dir.toString(), "alice", "127.0.0.1:" + server.getPort(), "downloadHosts=127.0.0.1:" + FileServer.shared().getPort() });
			assertEquals("server.ServerBridgeImpl", ServerRegistry.getServerBridge().getClass().getName());
			LoginWindow[] window = new LoginWindow[1];
			// Polls all open windows for a showing LoginWindow; the one-element array lets the
			// lambda store it.
			LifecycleStandInTest.await(() -> (window[0] = (LoginWindow) Arrays.stream(Window.getWindows())
					.filter(w -> w instanceof LoginWindow && w.isShowing()).findFirst().orElse(null)) != null);
			// Typing and clicking run on the event thread, as Swing requires.
			SwingUtilities.invokeAndWait(() -> {
				window[0].getPasswordField().setText("wonder1");
				window[0].getLoginButton().doClick();
			});
			ConnectionManager manager = ((LoginSessionHandler) window[0].getConnectionPanel()).getSession();
			LifecycleStandInTest.await(() -> manager.getLogonState() == LogonState.LOGGEDON);
			assertEquals(LogonState.LOGGEDON, manager.getLogonState());
			assertEquals(server.getPort(), manager.getSettings().getPort(), "the host's server, not the Peer of jts.ini");
			assertNotNull(ServerRegistry.getServerBridge().getLegacyId(), "the host keeps the session token");
			manager.disconnect(manager.getSessionId(), DisconnectReason.DISCONNECT_BY_DESIGN);
			// Flushes the event queue so that work queued by the disconnect runs before jts.ini is
			// read.
			SwingUtilities.invokeAndWait(() -> { });
			assertTrue(new String(Files.readAllBytes(dir.resolve("jts.ini"))).contains("Peer=127.0.0.1:1"), "the host's settings file is not rewritten");
		}
	}
}
