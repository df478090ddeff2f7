/*
 * Checks the names createLogFile builds: type prefix, eight-digit date, six-digit time, account
 * and extension. Two calls in a row must give distinct names once the first file exists.
 * listTodayLogFiles must count only well-formed names of the asked type and account.
 */
package obtator.jutils.logging;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogFileUtilsTest {

    @Test
    void createdNamesAreUniqueAndListedByAccount(@TempDir Path dir) throws Exception {
        File logDir = dir.toFile();
        File first = LogFileUtils.createLogFile(logDir, LogFileType.TWS_ENCRYPTED, "U123");
        assertTrue(first.getName().matches("tws\\.\\d{8}\\.\\d{6}\\.U123\\.enc"), first.getName());
        assertTrue(first.createNewFile());
        File second = LogFileUtils.createLogFile(logDir, LogFileType.TWS_ENCRYPTED, "U123");
        assertNotEquals(first.getName(), second.getName());
        assertTrue(second.createNewFile());
        // A file whose date and time have the wrong shape, and one whose extension lost its dot,
        // must not be listed; with the other account's file left out too, exactly two names match.
        assertTrue(new File(logDir, "tws.2024.1.U123.enc").createNewFile());
        assertTrue(new File(logDir, first.getName().replace(".enc", "Xenc")).createNewFile());
        assertTrue(LogFileUtils.createLogFile(logDir, LogFileType.TWS_ENCRYPTED, "U9").createNewFile());

        assertEquals(2, LogFileUtils.listTodayLogFiles(logDir, LogFileType.TWS_ENCRYPTED, "U123").length);
        assertEquals(0, LogFileUtils.listTodayLogFiles(logDir, LogFileType.LAUNCHER, "U123").length);
    }
}
