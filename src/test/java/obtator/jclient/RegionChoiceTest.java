/*
 * Checks that choosing a region in the login window stores it in jts.ini while the login endpoint
 * keeps the host from Peer. RegionManager, the application context and the login model are
 * process-wide, so the test sets them up for its temporary directory and resets all three after
 * it.
 */
package obtator.jclient;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.login.ClientContext;
import obtator.jclient.login.LoginSession;
import obtator.jsetting.LoginModelHolder;
import obtator.jsetting.Settings;
import obtator.jutils.AppFlags;
import obtator.trader.common.url.Region;
import obtator.trader.common.url.RegionManager;

class RegionChoiceTest {
	@TempDir
	Path dir;
	private LoginWindow window;

	@AfterEach
	void close() throws Exception {
		LoginWindowTest.close(window);
		RegionManager.setInstance(null);
		AppFlags.setApplicationContext(null);
		LoginModelHolder.setLoginModel(new ClientContext());
	}

	private String ini() throws Exception {
		// The empty event-thread task lets the save triggered by the selection finish before the
		// file is read, and ISO-8859-1 matches how the file was written.
		SwingUtilities.invokeAndWait(() -> { });
		return new String(Files.readAllBytes(dir.resolve("jts.ini")), StandardCharsets.ISO_8859_1);
	}

	@Test
	void chosenRegionIsStored() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		Files.write(dir.resolve("jts.ini"), "[Communication]\r\nPeer=127.0.0.1:4101\r\n".getBytes(StandardCharsets.ISO_8859_1));
		ClientContext model = new ClientContext();
		// The config directory is given with a trailing separator.
		model.setConfigDirectory(dir.toString() + File.separator);
		LoginModelHolder.setLoginModel(model);
		AppFlags.setApplicationContext(model);
		// The region manager is cleared so it is built again from this directory's jts.ini.
		RegionManager.setInstance(null);
		Settings settings = new Settings();
		settings.loadFile(Settings.getSettingsFile());
		LoginSession session = new LoginSession(model, settings, new Properties());
		window = LoginWindowTest.show(session, null);
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(window.getRegionField().isShowing());
			// With only a Peer and no region in jts.ini, the choice starts at CUSTOM.
			assertEquals(Region.CUSTOM, window.getRegionField().getSelectedItem());
			window.getRegionField().setSelectedItem(Region.CHINA);
		});
		assertTrue(ini().contains("Region=cn\r\n"));
		// Choosing CHINA saved "cn" but left the endpoint host the one from Peer.
		assertEquals("127.0.0.1", session.getEndpoint().getHost());
	}
}
