/*
 * Checks the appender LoggingConfig installs for a log file. The roll pattern puts the daily date
 * before the file's own extension, and a dot in a directory name is not taken for that extension.
 * Adding the same file twice leaves a single rolling appender on the root logger, and removal
 * takes the appender out of the configuration.
 */
package obtator.jutils.logging.config;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoggingConfigTest {

    @Test
    void launcherLogRollsDailyBeforeItsExtension(@TempDir Path dir) {
        LoggingConfig.reinitialize();
        File file = dir.resolve("a.b").resolve("launcher.log").toFile();
        LoggingConfig.addRollingFileAppender(file);
        // The repeated add must not leave a second rolling appender, as the count on the root
        // logger below shows.
        LoggingConfig.addRollingFileAppender(file);
        RollingFileAppender appender = LoggerContext.getContext(false).getConfiguration()
                .getAppender(RollingFileAppender.class.getSimpleName());
        assertEquals(new File(dir.toFile(), "a.b").getAbsolutePath() + File.separator + "launcher.%d{yyyyMMdd}.log",
                appender.getFilePattern());
        assertEquals(file.getAbsolutePath(), appender.getFileName());
        assertEquals(1, LoggerContext.getContext(false).getConfiguration().getRootLogger().getAppenders().values()
                .stream().filter(a -> a instanceof RollingFileAppender).count());
        LoggingConfig.removeRollingFileAppender();
        assertNull(LoggerContext.getContext(false).getConfiguration().getAppender(RollingFileAppender.class.getSimpleName()));
    }
}
