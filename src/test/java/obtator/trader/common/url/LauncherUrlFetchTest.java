/*
 * Tests LauncherUrl.fetchMiscUrlsThen, the start-up fetch of URLs from the jts.ini peer.
 * startFetch writes the peer, installs a login model and creates a LoginSession before starting
 * the fetch. One test checks that a LoginServer's URLs reach LauncherUrl and that a dead port
 * still runs the callback. The other forces parseUrls to meet the timeout task and expects exactly
 * one callback.
 */
package obtator.trader.common.url;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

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
        CountDownLatch done = new CountDownLatch(1);
        startFetch(port, done::countDown);
        // Six seconds bounds both cases, so the dead-port fetch must give up and call back within
        // it.
        boolean ran = done.await(6, TimeUnit.SECONDS);
        SwingUtilities.invokeAndWait(() -> { });
        return ran;
    }

    private void startFetch(int port, Runnable callback) throws Exception {
        Files.write(dir.resolve("jts.ini"), ("[Communication]\r\nPeer=127.0.0.1:" + port + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        ClientContext model = new ClientContext();
        model.setConfigDirectory(dir.toString() + File.separator);
        LoginModelHolder.setLoginModel(model);
        Settings settings = new Settings();
        settings.loadFile(Settings.getSettingsFile());
        new LoginSession(model, settings, new Properties());
        LauncherUrl.fetchMiscUrlsThen(callback);
    }

    /**
     * The answer's thread is held right after cancelTimeout's setDelay(0) queued the timeout's task
     * (the only event posted under the fetch lock) until the event thread waits for that lock, as
     * when the thread is preempted there: parseUrls still stops the timeout, and the fetch's
     * callback runs once.
     */
    @Test
    void urlsArrivingWhileTheTimeoutTaskRunsEndTheFetchOnce() throws Exception {
        String root = BaseUrl.getRoot();
        // A null root is swapped for an empty string during the test, and the original is put back
        // in the finally block.
        BaseUrl.setRoot(root == null ? "" : root);
        Thread[] edt = new Thread[1];
        SwingUtilities.invokeAndWait(() -> edt[0] = Thread.currentThread());
        // Parks the posting thread in 10 ms steps, at most 200, while it holds LauncherUrl's lock
        // and the event thread is not yet BLOCKED. Events posted without the lock pass straight
        // through.
        class HoldingQueue extends EventQueue {
            @Override
            public void postEvent(AWTEvent event) {
                super.postEvent(event);
                for (int i = 0; i < 200 && Thread.holdsLock(LauncherUrl.lockObject()) && edt[0].getState() != Thread.State.BLOCKED; i++) {
                    LockSupport.parkNanos(10_000_000);
                }
            }

            /**
             * pop takes this queue off the system queue again, so later events go back to the
             * queue it was pushed onto.
             */
            void release() {
                pop();
            }
        }
        AtomicInteger runs = new AtomicInteger();
        // a peer that takes the request and never answers: the test hands in the answer
        try (ServerSocket peer = new ServerSocket(0)) {
            // The socket accepts the request but never answers, so the fetch stays pending until
            // parseUrls is called by hand below.
            startFetch(peer.getLocalPort(), runs::incrementAndGet);
            try (Socket request = peer.accept()) {
                HoldingQueue queue = new HoldingQueue();
                Toolkit.getDefaultToolkit().getSystemEventQueue().push(queue);
                try {
                    // An empty answer is enough to end the fetch. It is parsed on this thread
                    // while the holding queue is pushed.
                    LauncherUrl.parseUrls("");
                } finally {
                    queue.release();
                }
                // Two flushes let the timeout task and any callback it queues run before the count
                // is read.
                SwingUtilities.invokeAndWait(() -> { });
                SwingUtilities.invokeAndWait(() -> { });
                assertEquals(1, runs.get());
            }
        } finally {
            BaseUrl.setRoot(root);
            // A fresh ClientContext replaces the one that points at the temp directory, which is
            // deleted after the test.
            LoginModelHolder.setLoginModel(new ClientContext());
        }
    }

    @Test
    void serverUrlsReachTheListAndADeadPortStillRunsTheCallback() throws Exception {
        String root = BaseUrl.getRoot();
        BaseUrl.setRoot(root == null ? "" : root);
        try (LoginServer server = new LoginServer(0, Paths.get("stubs/users.txt"))) {
            assertTrue(fetchFrom(server.getPort()));
            // The Home entry now resolves from the list the LoginServer sent.
            assertEquals("http://127.0.0.1/home", new LauncherUrl("Home", null).getUrl());
            int dead;
            // The port is read and its socket closed at once, so the second fetch connects to a
            // port with no listener left on it.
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
