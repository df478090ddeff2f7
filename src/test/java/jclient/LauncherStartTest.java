/*
 * End-to-end test that starts Launcher with an empty temporary settings dir and the local
 * FileServer as download host. It then checks that a login window shows and that the log and ini
 * files are written.
 */
package jclient;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import fileserver.FileServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.LoginWindow;

class LauncherStartTest {

	@Test
	void startWithFreshSettingsDirShowsLoginWindowAndWritesLog(@TempDir Path dir) throws Exception {
		// Needs a display, so the test is skipped when headless.
		assumeFalse(GraphicsEnvironment.isHeadless());
		Launcher.main(new String[] {dir.toString(), "downloadHosts=127.0.0.1:" + FileServer.shared().getPort()});
		// A one-element array lets the lambda hand its result out.
		LoginWindow[] shown = new LoginWindow[1];
		// Polls up to 100 times with 100 ms sleeps, about 10 seconds in all.
		for (int i = 0; i < 100 && shown[0] == null; i++) {
			// The window list is read on the event thread.
			SwingUtilities.invokeAndWait(() -> shown[0] = (LoginWindow) Arrays.stream(Window.getWindows())
					.filter(w -> w instanceof LoginWindow && w.isShowing()).findFirst().orElse(null));
			if (shown[0] == null) Thread.sleep(100);
		}
		assertNotNull(shown[0], "login window shown");
		assertTrue(Files.isRegularFile(dir.resolve("launcher.log")));
		assertTrue(Files.isRegularFile(dir.resolve("jts.ini")));
	}
}
