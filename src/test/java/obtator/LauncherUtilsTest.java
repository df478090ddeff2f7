/*
 * Checks how LauncherUtils derives font size and scale factor from the stored FontSize setting and
 * the command line, and that a login window built afterwards uses that size. The launcher starts
 * on a temporary settings directory whose jts.ini holds FontSize=20. applyCommandLine is then
 * rerun twice: once after the setting changes, and once with -simulatehighdefscreen added.
 */
package obtator;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import fileserver.FileServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.LoginWindow;
import obtator.jclient.login.LoginLauncher;

class LauncherUtilsTest {

	@AfterEach
	void reset() {
		// Font size is static, so it is set back to 0 to keep this test's value out of later
		// tests.
		LauncherUtils.setFontSize(0);
	}

	@Test
	void storedFontSizeAndHighDefArgumentScaleTheLoginWindow(@TempDir Path dir) throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		Files.writeString(dir.resolve("jts.ini"), "[Logon]\r\nFontSize=20\r\n");
		String[] args = { dir.toString(), "downloadHosts=127.0.0.1:" + FileServer.shared().getPort() };
		LoginLauncher.launch(args);
		LauncherUtils.applyCommandLine(args);
		assertEquals(18, LauncherUtils.getFontSize());
		assertEquals(1.5f, LauncherUtils.getScaleFactor());
		// 10 times the 1.5 scale factor.
		assertEquals(15, LauncherUtils.scale(10));
		// Changes only the in-memory setting; the next applyCommandLine reads it and gives 13.
		LoginLauncher.getSession().getSettings().setString("Logon", "FontSize", "15");
		LauncherUtils.applyCommandLine(args);
		assertEquals(13, LauncherUtils.getFontSize());
		LauncherUtils.applyCommandLine(new String[] { dir.toString(), "-simulatehighdefscreen" });
		assertEquals(21, LauncherUtils.getFontSize());
		SwingUtilities.invokeAndWait(() -> {
			LoginWindow window = new LoginWindow(LoginLauncher.getSession(), null);
			// Tells the window it became visible, after which its fields carry the current font
			// size.
			window.onVisibilityChanged(true);
			assertEquals(21, window.getUsernameField().getFont().getSize());
			assertEquals(21, window.getLoginButton().getFont().getSize());
			window.setVisible(false);
		});
	}
}
