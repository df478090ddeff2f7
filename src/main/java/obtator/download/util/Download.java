/*
 * Copies each listed jar from its source URL to disk on a daemon thread begun by start(), while
 * other threads poll the volatile progress fields. One failure stops the whole run and sets
 * failed; done is set in every case. total and received are summed over all jars, so the
 * percentage covers the whole set.
 */
package obtator.download.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.List;

import obtator.jutils.Reporter;
import obtator.jutils.StreamUtils;

/**
 * Fetches the jars of a registry one after another on its own thread. Each jar goes to a ".part"
 * file first and replaces the old file only when complete.
 */
public class Download implements Runnable {
    private static final long STALL_MS = 10000;

    private final List<JarEntry> jars;
    private volatile String name = "";
    private volatile long total;
    private volatile long received;
    private volatile long lastProgress = System.currentTimeMillis();
    private volatile boolean done;
    private volatile boolean failed;

    public Download(JarRegistry registry) {
        jars = registry.snapshot();
        for (JarEntry jar : jars) {
            // Sizes still unknown (-1) count as zero, so total may be less than what actually
            // arrives.
            total += Math.max(jar.getSize(), 0);
        }
    }

    @Override
    public void run() {
        try {
            byte[] buffer = new byte[8192];
            for (JarEntry jar : jars) {
                name = jar.getName();
                File target = jar.getFile();
                File part = new File(target.getPath() + ".part");
                target.getParentFile().mkdirs();
                URLConnection con = jar.getSource().openConnection();
                try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        received += n;
                        lastProgress = System.currentTimeMillis();
                    }
                }
                // Writing to the part file first keeps a failed transfer from damaging the
                // existing jar.
                StreamUtils.replace(part, target);
            }
        } catch (Exception e) {
            // The remaining jars are skipped; name still holds the jar that failed.
            Reporter.logError("Download of " + name + " failed", e);
            failed = true;
        } finally {
            done = true;
        }
    }

    public void start() {
        Thread thread = new Thread(this, "JarDownload");
        // A daemon thread does not keep the JVM running.
        thread.setDaemon(true);
        thread.start();
    }

    // the jar being fetched
    public String getName() { return name; }

    public boolean isDone() { return done; }
    public boolean hasFailed() { return failed; }

    // percentage of the known total size, 0 when the sizes are unknown
    public double getPercentDone() {
        // Example: 512 of 2048 bytes gives 25.0; the cap covers unknown sizes that let received
        // exceed total.
        return total <= 0 ? 0 : Math.min(100.0, received * 100.0 / total);
    }

    public boolean isStalled() {
        // lastProgress starts at construction, so a slow connect counts too; going more than 10 s
        // without a byte before done means stalled.
        return !done && System.currentTimeMillis() - lastProgress > STALL_MS;
    }
}
