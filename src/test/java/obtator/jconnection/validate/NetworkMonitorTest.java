/*
 * Exercises the check NetworkMonitor starts when the trading connection is deemed unreachable: a
 * HEAD request for a jar on the configured download host, followed by a log of network down or up.
 * A local HttpServer records each request line, an AtomicInteger sets the status it answers with,
 * and a callback log appender collects the lines the test polls for. The second test checks
 * isConnectionBlocked for a login whose settings name a Peer connection. Both tests write jts.ini
 * and register the model globally through LoginModelHolder.
 */
package obtator.jconnection.validate;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import obtator.jclient.login.ClientConfig;
import obtator.jclient.login.ClientContext;
import obtator.jclient.login.LoginSession;
import obtator.jsetting.LoginModelHolder;
import obtator.jsetting.Settings;
import obtator.jutils.AppFlags;
import obtator.jutils.logging.config.LoggingConfig;

class NetworkMonitorTest {

    @Test
    void unreachableServerStartsTheIspCheckOnTheDownloadHost(@TempDir Path dir) throws Exception {
        AtomicInteger code = new AtomicInteger(200);
        List<String> heads = new CopyOnWriteArrayList<>(), log = new CopyOnWriteArrayList<>();
        HttpServer host = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        host.createContext("/", ex -> {
            heads.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            // A response length of -1 sends headers with no body, which fits a HEAD request.
            ex.sendResponseHeaders(code.get(), -1);
            ex.close();
        });
        host.start();
        peerLogin(dir);
        Map<String, String> settings = Map.of("downloadHosts", "127.0.0.1:" + host.getAddress().getPort());
        // The proxy context answers getSettings with the map that names the local server as
        // download host. It answers false for boolean methods and null for everything else. The
        // finally block clears it again, because AppFlags holds it statically.
        AppFlags.setApplicationContext((obtator.jclient.context.ClientContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {obtator.jclient.context.ClientContext.class},
                (p, m, a) -> m.getName().equals("getSettings") ? settings : m.getReturnType() == boolean.class ? Boolean.FALSE : null));
        // Logging is reinitialised and the callback appender added before the monitor starts, so
        // every later log line lands in log.
        LoggingConfig.reinitialize();
        LoggingConfig.addCallbackAppender(log::add);
        try {
            NetworkMonitor monitor = new NetworkMonitor(null);
            // Established, then unreachable twice: the server must see a single HEAD, one check at
            // a time. Answered with 200, the check logs an HTTP response line and does not log
            // network down.
            monitor.onNetworkConnectionEstablished();
            monitor.onNetworkConnectionDeemUnreachable();
            monitor.onNetworkConnectionDeemUnreachable();
            waitFor(log, "HTTP Respone Error:200");
            assertEquals(List.of("HEAD /java/classes/locales.jar"), heads, "one check at a time");
            assertFalse(log.stream().anyMatch(l -> l.contains("network down")));

            // With 404 the check ends in network down, and the next established report logs
            // network up.
            code.set(404);
            monitor.onNetworkConnectionEstablished();
            monitor.onNetworkConnectionDeemUnreachable();
            waitFor(log, "Welcome: network down");
            monitor.onNetworkConnectionEstablished();
            waitFor(log, "Welcome: network up");
        } finally {
            host.stop(0);
            AppFlags.setApplicationContext(null);
        }
    }

    @Test
    void aPeerLoginIsNoWanLoginSoItGetsTheIspCheck(@TempDir Path dir) throws Exception {
        // The peer connection read from jts.ini is blocked. After the model switches to the third
        // entry of ClientConfig.hostList, it no longer is.
        ClientContext model = peerLogin(dir);
        Settings settings = new Settings();
        settings.loadFile(Settings.getSettingsFile());
        new LoginSession(model, settings, new Properties());
        assertTrue(NetworkMonitor.isConnectionBlocked(model));
        model.setConnectionFromSettings(ClientConfig.hostList.get(2));
        assertFalse(NetworkMonitor.isConnectionBlocked(model));
    }

    /**
     * Registers a model whose config directory ends with a separator, which the tests rely on to
     * find jts.ini in dir. It then writes that file with CRLF line ends and a Peer entry under
     * Communication.
     */
    private static ClientContext peerLogin(Path dir) throws Exception {
        ClientContext model = new ClientContext();
        model.setConfigDirectory(dir.toString() + File.separator);
        LoginModelHolder.setLoginModel(model);
        Files.write(dir.resolve("jts.ini"), "[Communication]\r\nPeer=127.0.0.1:1\r\n".getBytes(StandardCharsets.ISO_8859_1));
        return model;
    }

    /**
     * Polls up to 40 times at 50 ms, about 2 seconds, for a log line containing text, then asserts
     * it with the text as the failure message.
     */
    private static void waitFor(List<String> log, String text) throws InterruptedException {
        for (int i = 0; i < 40 && log.stream().noneMatch(l -> l.contains(text)); i++) Thread.sleep(50);
        assertTrue(log.stream().anyMatch(l -> l.contains(text)), text);
    }
}
