/*
 * Runs DownloadRegistry's jar update against a local FileServer serving src/main/resources, with
 * the install directory, codebase and jar list passed as system properties. The jars directory
 * starts with an empty app.jar from the list and an app_0.9.jar that is not on it. The quiet
 * update leaves files alone, the full update deletes the stale one, and the download source then
 * fetches only what is missing. Static registry and download state is reset in finally so later
 * tests start without a cached list.
 */
package obtator.download;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fileserver.FileServer;
import obtator.jconnection.DownloadListener;

class JarDownloadTest {

    @Test
    void updateJarsRemovesStaleSkipsPresentFetchesMissingAndReportsAbsent(@TempDir Path dir) throws Exception {
        // Port 0 lets the server take a free port, read back through getPort.
        FileServer server = new FileServer(0, Paths.get("src/main/resources"));
        try {
            System.setProperty("installDir", dir.toString());
            System.setProperty("jnlp.obtator.codebase", "http://127.0.0.1:" + server.getPort() + "/jars/");
            // Semicolon-separated list; gone.jar is not among the server's files.
            System.setProperty("jnlp.obtator.jars", "app.jar;tools.jar;gone.jar");
            File jars = Files.createDirectories(dir.resolve("jars")).toFile();
            File app = new File(jars, "app.jar"), stale = new File(jars, "app_0.9.jar");
            // Both are created empty, so a length of 0 later shows app.jar was not downloaded
            // again.
            assertTrue(app.createNewFile() && stale.createNewFile());

            DownloadRegistry.updateJarsQuietly();
            assertTrue(stale.exists(), "quiet update keeps stale jars");
            // One cache entry per listed jar.
            assertEquals(3, ((java.util.Collection<?>) DownloadRegistry.getJarCache().getJars()).size());

            DownloadRegistry.updateJars();
            assertFalse(stale.exists());
            // tools.jar and gone.jar are still missing at this point.
            assertFalse(Downloads.getStatus().hasAllFiles());

            CountDownLatch done = new CountDownLatch(1);
            // The latch opens only on completion; onDownloadError does nothing, so without
            // completion the await gives up after 5 s.
            new DownloadListener() {
                public void onDownloadError() { }
                public void onDownloadComplete() { done.countDown(); }
            }.execute(Downloads.getSource());
            assertTrue(done.await(5, TimeUnit.SECONDS));
            assertTrue(Downloads.getSource().hasFailed(), "gone.jar is not on the server");
            assertEquals(0, app.length(), "present jar not fetched again");
            assertTrue(new File(jars, "tools.jar").length() > 0);
            ByteArrayOutputStream report = new ByteArrayOutputStream();
            Downloads.getStatus().printReport(new PrintStream(report, true));
            assertTrue(report.toString().contains("gone.jar missing"), report.toString());
            assertTrue(report.toString().contains("tools.jar present"), report.toString());
        } finally {
            server.stop();
            // DownloadRegistry and Downloads keep the jar list, cache and source in static fields,
            // reached here by reflection so the next test computes them afresh.
            java.lang.reflect.Field state = DownloadRegistry.class.getDeclaredField("state"), source = Downloads.class.getDeclaredField("source");
            state.setAccessible(true);
            source.setAccessible(true);
            DownloadState.setJarList((DownloadState) state.get(null), null);
            DownloadState.setJarCache((DownloadState) state.get(null), null);
            source.set(null, null);
            for (String p : new String[] {"installDir", "jnlp.obtator.codebase", "jnlp.obtator.jars"})
                System.clearProperty(p);
        }
    }
}
