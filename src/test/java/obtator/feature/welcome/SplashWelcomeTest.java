/*
 * Checks that the splash image named by jnlp.splashUrl is downloaded into the settings directory,
 * then shown by the welcome window until hideSplash closes it. The image comes from a local
 * FileServer. Download and window work run on other threads, so the test polls for the file and
 * flushes the event thread before each look at the window.
 */
package obtator.feature.welcome;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fileserver.FileServer;
import obtator.jclient.login.ClientContext;
import obtator.jsetting.LoginModelHolder;

class SplashWelcomeTest {
    @TempDir
    Path dir;
    private FileServer server;

    @AfterEach
    void restore() {
        server.stop();
        System.clearProperty("jnlp.splashUrl");
        LoginModelHolder.setLoginModel(new ClientContext());
    }

    @Test
    void splashIsDownloadedAndShownInTheWelcomeWindowUntilHidden() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        server = new FileServer(0, Paths.get("src/main/resources"));
        ClientContext model = new ClientContext();
        model.setConfigDirectory(dir.toString() + File.separator);
        LoginModelHolder.setLoginModel(model);
        System.setProperty("jnlp.splashUrl", "http://127.0.0.1:" + server.getPort() + "/splash.png");

        PrivateSplash.startSplashDownload();
        Path file = dir.resolve("splash_screen_image");
        // Polls every 100 ms for up to 50 rounds, about 5 s; Files.size then fails the test if the
        // file never appeared.
        for (int i = 0; i < 50 && !Files.isRegularFile(file); i++) {
            Thread.sleep(100);
        }
        assertTrue(Files.size(file) > 0);

        WelcomeFlow.show(null, null, null);
        // Reporting a status brings the welcome window up; the empty invokeAndWait lets the event
        // thread build it first.
        WelcomeTracker.report("Connecting...", true);
        SwingUtilities.invokeAndWait(() -> { });
        WelcomeWindow window = WelcomeTracker.getWelcomeWindow();
        assertTrue(window.isShowing());
        // The second child of the content panel is the label holding the splash, which must be 360
        // by 160 pixels.
        Icon splash = ((JLabel) ((JPanel) window.getContentPane()).getComponent(1)).getIcon();
        assertEquals(360, splash.getIconWidth());
        assertEquals(160, splash.getIconHeight());
        WelcomeTracker.hideSplash();
        SwingUtilities.invokeAndWait(() -> { });
        // Hiding drops the tracker's reference and disposes the window.
        assertNull(WelcomeTracker.getWelcomeWindow());
        assertFalse(window.isDisplayable());
    }
}
