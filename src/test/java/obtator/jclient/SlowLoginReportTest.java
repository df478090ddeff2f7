/*
 * Checks that a slow login sends one diagnostics report and then waits a week before another.
 * After launching into a temporary directory, it loads a fresh copy of LoginDelayReporter and its
 * helper classes in a child class loader so the threshold is read from the system property set
 * here, then calls checkDelay by reflection for PRELOGON and LOGON. It waits for "Report sent" in
 * launcher.log and checks the report count, its stack trace and the LastWarning time. A second
 * fresh copy then gets a PRELOGON within the week and must add no report.
 */
package obtator.jclient;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import fileserver.FileServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.login.ClientContext;
import obtator.jclient.login.LoginLauncher;
import obtator.jclient.login.LoginSession;
import obtator.jsetting.Settings;
import obtator.jutils.IDiagnostics;
import obtator.jutils.Reporter;
import obtator.jutils.logging.config.LoggingConfig;

class SlowLoginReportTest {

    /** A fresh copy of the reporter, so its threshold is read from the property set here. */
    private static Method freshCheckDelay(Object[] instance) throws Exception {
        URL classes = LoginDelayReporter.class.getProtectionDomain().getCodeSource().getLocation();
        // Only the four named reporter classes are loaded child-first from the classes location;
        // all others go to the parent, so shared types such as Settings stay the ones the launcher
        // uses.
        ClassLoader fresh = new URLClassLoader(new URL[] {classes}, SlowLoginReportTest.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.matches("obtator\\.jclient\\.(LoginDelayReporter|DelayStateThreadLocal|TimeMarker|ReportSenderThread)"))
                    return super.loadClass(name, resolve);
                // The class-loading lock and findLoadedClass keep a class from being defined twice
                // in this loader.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    return c != null ? c : findClass(name);
                }
            }
        };
        Class<?> c = fresh.loadClass(LoginDelayReporter.class.getName());
        // The instance comes back through the one-element array, since the method can return only
        // the Method.
        instance[0] = c.getField("INSTANCE").get(null);
        return c.getMethod("checkDelay", String.class, String.class, String.class);
    }

    @Test
    void slowLoginReportReachesTheLogOnceAWeek(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        LoggingConfig.reinitialize(); // as jclient.Launcher does first, so the launch below logs INFO to launcher.log
        LoginLauncher.launch(new String[] {dir.toString(), "downloadHosts=127.0.0.1:" + FileServer.shared().getPort()});
        IDiagnostics before = Reporter.getDiagnostics();
        LoginWindow window = LoginWindowTest.show(new LoginSession(new ClientContext(), new Settings(), new Properties()), null);
        Path log = dir.resolve("launcher.log");
        // Set before freshCheckDelay loads the reporter, so the new copy reads a threshold of 0
        // seconds.
        System.setProperty("login.warning.threadhold.seconds", "0");
        try {
            Object[] reporter = new Object[1];
            Method check = freshCheckDelay(reporter);
            // A few milliseconds pass between loading the reporter and the first state change.
            Thread.sleep(5);
            check.invoke(reporter[0], "session 1", "PRELOGON", "changeLogonState PRELOGON");
            check.invoke(reporter[0], "session 1", "LOGON", "changeLogonState LOGON");
            LoginOptionsTest.await(() -> read(log).contains("Report sent"));
            // With limit -1, split keeps trailing empty strings, so parts minus one counts
            // occurrences, e.g. one report gives 2 parts.
            assertEquals(1, read(log).split("DiagnosticsReport: Login Slow", -1).length - 1, "one report a run");
            assertTrue(read(log).contains("at obtator.jclient.LoginDelayReporter.checkDelay("), "with its trace");
            long next = Settings.getLongFromFile("Logon", "LastWarning", 0L);
            // 6L * 86400000L is six days in milliseconds, so the stored next time must lie more
            // than six days ahead.
            assertTrue(next > System.currentTimeMillis() + 6L * 86400000L, "next report a week later: " + next);

            check = freshCheckDelay(reporter);
            Thread.sleep(5);
            check.invoke(reporter[0], "session 2", "PRELOGON", "changeLogonState PRELOGON");
            // The 200 ms pause gives a second report time to reach the log before the count is
            // checked again.
            Thread.sleep(200);
            assertEquals(1, read(log).split("DiagnosticsReport: Login Slow", -1).length - 1, "no second report within the week");
        } finally {
            System.clearProperty("login.warning.threadhold.seconds");
            LoginWindowTest.close(window);
            // The diagnostics captured before the launch are put back along with the property and
            // the window.
            Reporter.setDiagnostics(before);
        }
    }

    /**
     * An IOException yields "", so await keeps polling while launcher.log does not exist yet.
     */
    private static String read(Path log) {
        try {
            return new String(Files.readAllBytes(log));
        } catch (IOException e) {
            return "";
        }
    }
}
