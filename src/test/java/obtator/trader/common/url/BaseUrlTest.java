/*
 * Checks where download URLs point. start writes a jts.ini peer into a temp config directory and
 * installs an application-context proxy whose getSettings returns the given map, so downloadHosts
 * is read from it. Without that setting, the locales jar link uses a fixed host. With it, the
 * first host is used for one peer, and the second host for a peer under the cn domain.
 */
package obtator.trader.common.url;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.feature.configure.language.LocaleManager;
import obtator.jclient.login.ClientContext;
import obtator.jsetting.LoginModelHolder;
import obtator.jutils.AppFlags;

class BaseUrlTest {
    @TempDir
    Path dir;

    @AfterEach
    void resetContext() {
        // The application context is held statically, so it is cleared after each test to keep the
        // proxy out of later tests.
        AppFlags.setApplicationContext(null);
    }

    private void start(String peer, Map<String, String> settings) throws Exception {
        ClientContext model = new ClientContext();
        model.setConfigDirectory(dir.toString() + File.separator);
        LoginModelHolder.setLoginModel(model);
        Files.write(dir.resolve("jts.ini"), ("[Communication]\r\nPeer=" + peer + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        // The proxy answers getSettings with the map, any boolean-returning method with false, and
        // every other method with null.
        AppFlags.setApplicationContext((obtator.jclient.context.ClientContext) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {obtator.jclient.context.ClientContext.class},
                (p, m, a) -> m.getName().equals("getSettings") ? settings
                        : m.getReturnType() == boolean.class ? Boolean.FALSE : null));
    }

    @Test
    void withoutDownloadHostsTheLocalesJarComesFromTheCodesHost() throws Exception {
        start("127.0.0.1:4001", Map.of());
        assertEquals("http://download2.vendor.example/java/classes/locales.jar", LocaleManager.getLocalesJarSource().getLink());
    }

    @Test
    void downloadHostComesFromTheSettingsAndAChinesePeerTakesTheSecond() throws Exception {
        start("h:4000", Map.of("downloadHosts", "dl.test,dl-cn.test"));
        assertEquals("http://dl.test/java/classes/locales.jar", LocaleManager.getLocalesJarSource().getLink());
        // Calling start again swaps in a new peer and context, so the same settings now resolve
        // against the cn peer.
        start("gw.cn:4000", Map.of("downloadHosts", "dl.test,dl-cn.test"));
        assertEquals("http://dl-cn.test/java/classes/locales.jar", BaseUrl.createDownloadUrl("locales.jar").getUrl());
    }
}
