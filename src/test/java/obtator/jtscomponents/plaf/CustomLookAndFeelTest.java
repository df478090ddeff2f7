/*
 * Checks that each colour theme, installed through MetalLookAndFeel.setCurrentTheme and
 * CustomLookAndFeel, gives panels and text fields the colours of ThemeManager's current palettes.
 * It also checks that a palette saved in jts.ini is picked at launch, and that a runtime switch
 * restyles a live frame and saves the new name. The look and feel in UIManager is global, so
 * restore puts Metal back after all tests. The second test needs a display and is skipped when
 * headless.
 */
package obtator.jtscomponents.plaf;

import static org.junit.jupiter.api.Assertions.*;

import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import fileserver.FileServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jclient.Launcher;
import obtator.jclient.login.LoginLauncher;
import obtator.jsetting.Settings;

class CustomLookAndFeelTest {

	@AfterAll
	static void restore() throws Exception {
		UIManager.setLookAndFeel(new MetalLookAndFeel());
	}

	/**
	 * Installs the named theme and returns a new panel's background, then a new text field's
	 * background and foreground. The text field must use LauncherTextFieldUI.
	 */
	private static Color[] install(String name) throws Exception {
		MetalLookAndFeel.setCurrentTheme(ThemeManager.getMetalTheme(name));
		UIManager.setLookAndFeel(new CustomLookAndFeel());
		JTextField field = new JTextField();
		assertInstanceOf(LauncherTextFieldUI.class, field.getUI());
		return new Color[] { new JPanel().getBackground(), field.getBackground(), field.getForeground() };
	}

	@Test
	void eachThemeGivesComponentsItsOwnPalletColours() throws Exception {
		Set<Color> panelColours = new HashSet<>();
		for (String name : new String[] { "dark", "light", "classic" }) {
			Color[] c = install(name);
			assertEquals(name, ThemeManager.getThemeName());
			assertEquals(ThemeManager.getCurrentBasePallet().getBackground(), c[0], name);
			assertEquals(ThemeManager.getCurrentAccentPallet().getTextBackground(), c[1], name);
			assertEquals(ThemeManager.getCurrentAccentPallet().getTextForeground(), c[2], name);
			// Three distinct panel backgrounds at the end show that each theme has its own base
			// colour.
			panelColours.add(new Color(c[0].getRGB()));
		}
		assertEquals(3, panelColours.size());
		// Installing dark again leaves it active, with a panel background of 35, 31, 32 and isDark
		// true.
		assertEquals(new Color(35, 31, 32), install("dark")[0]);
		assertTrue(ThemeManager.isDark());
	}

	@Test
	void savedPaletteChoosesThemeAtStartAndRuntimeSwitchRestylesAndSaves(@TempDir Path dir) throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		Files.writeString(dir.resolve("jts.ini"), "[Logon]\r\ncolorPalletName=light\r\n");
		// Launches with the temporary directory and a download host served by the shared
		// FileServer. The saved light palette must then be the active theme.
		LoginLauncher.launch(new String[] { dir.toString(), "downloadHosts=127.0.0.1:" + FileServer.shared().getPort() });
		Launcher.applySettings();
		assertEquals(ThemeManager.getCurrentBasePallet().getBackground(), install(ThemeManager.getThemeName())[0]);
		assertEquals("light", ThemeManager.getThemeName());
		JTextField field = new JTextField();
		JFrame frame = new JFrame();
		frame.add(field);
		CountDownLatch done = new CountDownLatch(1);
		// applyLater is called on the event thread and signals the latch when done; the test waits
		// up to 2 seconds.
		SwingUtilities.invokeAndWait(() -> new LookAndFeelManager().applyLater(frame, "dark", done::countDown));
		assertTrue(done.await(2, TimeUnit.SECONDS));
		SwingUtilities.invokeAndWait(frame::dispose);
		// After the switch, the field keeps LauncherTextFieldUI and takes the dark accent
		// background, and dark is written to the settings file.
		assertInstanceOf(LauncherTextFieldUI.class, field.getUI());
		assertEquals(ThemeManager.getCurrentAccentPallet().getTextBackground(), field.getBackground());
		assertTrue(ThemeManager.isDark());
		assertEquals("dark", Settings.getColorPalletName(Settings.getSettingsFile()));
	}
}
