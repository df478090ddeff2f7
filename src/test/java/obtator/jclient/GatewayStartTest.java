/*
 * Starts the launcher in-process through StandInGateway, with a local LoginServer and the shared
 * FileServer, then logs in through the login window it opens. After login it checks that a thread
 * named JTS-Clock is running and that no splash image file was written into the config directory.
 * The fixed server clock, the splash URL property and GatewayConnection.bridge are process-wide,
 * so the finally block resets all three even when an assertion fails.
 */
package obtator.jclient;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fileserver.FileServer;
import gateway.StandInGateway;
import obtator.ibgconnect.GatewayConnection;
import obtator.jconnection.ConnectionManager;
import obtator.jconnection.DisconnectReason;
import obtator.jconnection.LoginSessionHandler;
import obtator.jutils.ServerClock;
import standin.LoginServer;

/** The launcher started in-process by a gateway: no private splash, the clock thread, the login. */
class GatewayStartTest {

	@Test
	void inProcessStartSkipsThePrivateSplashAndStartsTheClockAtLogin(@TempDir Path dir) throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		// Windows already open are recorded so that the login window found later is the one this
		// start opened, not one left over from another test.
		List<Window> before = Arrays.asList(Window.getWindows());
		FileServer files = FileServer.shared();
		ServerClock.setFixedTime(System.currentTimeMillis() - 1000); // the server's clock 1 s ahead
		try (LoginServer server = new LoginServer(0, Paths.get("stubs/users.txt"))) {
			// Peer points at the login server's ephemeral port and downloadHosts at the file
			// server, with CRLF line ends, so the whole launch stays on the local machine.
			Files.write(dir.resolve("jts.ini"), ("[Communication]\r\nPeer=127.0.0.1:" + server.getPort() + "\r\ndownloadHosts=127.0.0.1:" + files.getPort() + "\r\n").getBytes());
			// The splash URL is reachable on the file server, so finding no splash_screen_image
			// file below shows that the splash was skipped, not that it failed to download.
			System.setProperty("jnlp.splashUrl", "http://127.0.0.1:" + files.getPort() + "/splash.png");
			StandInGateway.main(new String[] { dir.toString() });
			// A one-element array lets the polling lambda hand the window it found back to the
			// test.
			LoginWindow[] window = new LoginWindow[1];
			LoginOptionsTest.await(() -> (window[0] = (LoginWindow) Arrays.stream(Window.getWindows())
					.filter(w -> w instanceof LoginWindow && w.isShowing() && !before.contains(w)).findFirst().orElse(null)) != null);
			// The fields are filled and the button clicked on the event thread in one task, so the
			// click sees both values.
			SwingUtilities.invokeAndWait(() -> {
				window[0].getUsernameField().setText("alice");
				window[0].getPasswordField().setText("wonder1");
				window[0].getLoginButton().doClick();
			});
			JLabel[] user = new JLabel[1];
			LoginOptionsTest.await(() -> (user[0] = LoginOptionsTest.appUserLabel()) != null && user[0].getText().contains("alice"));
			// The clock thread is looked up by name prefix among all live threads once the
			// application label shows the user.
			assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("JTS-Clock")));
			assertFalse(Files.exists(dir.resolve("splash_screen_image")));
			// The session is ended before its window is disposed, so no live connection outlasts
			// the test.
			ConnectionManager manager = ((LoginSessionHandler) window[0].getConnectionPanel()).getSession();
			manager.disconnect(manager.getSessionId(), DisconnectReason.DISCONNECT_BY_DESIGN);
			SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(user[0]).dispose());
		} finally {
			// Reset in finally because these statics would otherwise leak into every later test in
			// the same JVM.
			GatewayConnection.bridge = null;
			ServerClock.setFixedTime(0);
			System.clearProperty("jnlp.splashUrl");
		}
	}
}
