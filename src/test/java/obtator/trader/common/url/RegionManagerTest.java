/*
 * Tests RegionManager against jts.ini files in temp directories, with the login model's config
 * directory pointed at each test's folder first. A Region code in the Communication section
 * decides the region. An unknown code leaves the region set on the manager, and lookupRegion gives
 * CUSTOM for a code outside the public list. storeRegion writes to the file found earlier and to
 * the current one.
 */
package obtator.trader.common.url;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.login.ClientContext;
import obtator.jsetting.LoginModelHolder;
import obtator.jsetting.Settings;

class RegionManagerTest {
    @TempDir
    Path dir;

    @BeforeEach
    void pointSettingsAtTempDir() {
        ClientContext model = new ClientContext();
        model.setConfigDirectory(dir.toString() + File.separator);
        LoginModelHolder.setLoginModel(model);
    }

    private void writeIni(String text) throws Exception {
        Files.write(dir.resolve("jts.ini"), text.getBytes(StandardCharsets.ISO_8859_1));
    }

    @Test
    void regionStoredInSettingsWinsAndUnknownCodeKeepsTheSelection() throws Exception {
        // The stored code "hk" maps to ASIA.
        writeIni("[Communication]\r\nRegion=hk\r\n");
        assertSame(Region.ASIA, new RegionManager().resolveRegion());
        writeIni("[Communication]\r\nRegion=nowhere\r\n");
        RegionManager manager = new RegionManager();
        manager.setRegion(Region.CHINA);
        assertSame(Region.CHINA, manager.resolveRegion());
        assertSame(Region.CUSTOM, RegionManager.lookupRegion("usr", Region.PUBLIC_REGIONS));
    }

    @Test
    void regionGoesToTheFoundSettingsFileToo(@TempDir Path other) throws Exception {
        writeIni("[Communication]\r\n");
        // findSettingsFile runs while the model still points at the first directory, so that file
        // is the one found before the model moves on.
        Settings.findSettingsFile();
        Files.write(other.resolve("jts.ini"), "[Communication]\r\n".getBytes(StandardCharsets.ISO_8859_1));
        ClientContext model = new ClientContext();
        model.setConfigDirectory(other.toString() + File.separator);
        LoginModelHolder.setLoginModel(model);
        new RegionManager().storeRegion(Region.ASIA);
        // The empty invokeAndWait lets any write queued on the event thread finish before both
        // files are read.
        SwingUtilities.invokeAndWait(() -> { });
        for (Path ini : new Path[] { dir.resolve("jts.ini"), other.resolve("jts.ini") }) {
            assertTrue(new String(Files.readAllBytes(ini), StandardCharsets.ISO_8859_1).contains("Region=hk"), ini.toString());
        }
    }
}
