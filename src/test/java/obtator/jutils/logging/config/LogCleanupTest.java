/*
 * Drives a real Log4j rollover on the appender LoggingConfig adds and checks the cleanup that
 * follows. Eight dated launcher logs a day apart, plus the file made by the roll, must come down
 * to six dated files with the oldest gone. A file with another prefix and the live log must be
 * kept.
 */
package obtator.jutils.logging.config;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogCleanupTest {

    @Test
    void rolloverKeepsTheSixNewestDailyLogs(@TempDir Path dir) throws Exception {
        File[] old = new File[8];
        for (int i = 0; i < old.length; i++) {
            old[i] = dir.resolve("launcher.2020010" + (i + 1) + ".log").toFile();
            assertTrue(old[i].createNewFile());
            // Modification times step forward one day per index, so age order matches the array
            // and old[0] and old[1] are the two oldest.
            assertTrue(old[i].setLastModified(1577836800000L + i * 86400000L));
        }
        assertTrue(dir.resolve("other.20200101.log").toFile().createNewFile());
        LoggingConfig.addRollingFileAppender(dir.resolve("launcher.log").toFile());
        LogManager.getLogger(LogCleanupTest.class).info("before the roll");
        RollingFileAppender appender = LoggerContext.getContext(false).getConfiguration()
                .getAppender(RollingFileAppender.class.getSimpleName());
        try {
            appender.getManager().rollover();
            // Deletion may finish after rollover returns, so this polls for up to about two
            // seconds until the second-oldest file is gone.
            for (int i = 0; i < 40 && old[1].exists(); i++) Thread.sleep(50);
            String[] dated = dir.toFile().list((d, n) -> n.matches("launcher\\.\\d{8}\\.log"));
            assertEquals(6, dated.length, String.join(",", dated));
            assertFalse(old[0].exists() || old[1].exists(), "the oldest are deleted");
            assertTrue(old[7].exists() && dir.resolve("other.20200101.log").toFile().exists());
            assertTrue(dir.resolve("launcher.log").toFile().isFile());
        } finally {
            LoggingConfig.removeRollingFileAppender();
        }
    }
}
