package obtator.trader.common.url;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.login.ClientContext;
import obtator.jclient.login.LoginSession;
import obtator.jsetting.LoginModelHolder;
import obtator.jsetting.Settings;
import standin.LoginServer;

class LauncherUrlFetchTest {
    @TempDir
    Path dir;

    /** Start-up's fetch with the jts.ini peer; true when the callback ran. */
    private boolean fetchFrom(int port) throws Exception {
        Files.write(dir.resolve("jts.ini"), ("[Communication]\r\nPeer=127.0.0.1:" + port + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        ClientContext model = new ClientContext();
        model.setConfigDirectory(dir.toString() + File.separator);
        LoginModelHolder.setLoginModel(model);
        Settings settings = new Settings();
        settings.loadFile(Settings.getSettingsFile());
        new LoginSession(model, settings, new Properties());
        CountDownLatch done = new CountDownLatch(1);
        LauncherUrl.fetchMiscUrlsThen(done::countDown);
        boolean ran = done.await(6, TimeUnit.SECONDS);
        SwingUtilities.invokeAndWait(() -> { });
        return ran;
    }

    @Test
    void serverUrlsReachTheListAndADeadPortStillRunsTheCallback() throws Exception {
        String root = BaseUrl.getRoot();
        BaseUrl.setRoot(root == null ? "" : root);
        try (LoginServer server = new LoginServer(0, Paths.get("stubs/users.txt"))) {
            assertTrue(fetchFrom(server.getPort()));
            assertEquals("http://127.0.0.1/home", new LauncherUrl("Home", null).getUrl());
            int dead;
            try (ServerSocket free = new ServerSocket(0)) {
                dead = free.getLocalPort();
            }
            assertTrue(fetchFrom(dead));
        } finally {
            BaseUrl.setRoot(root);
            LoginModelHolder.setLoginModel(new ClientContext());
        }
    }
}
