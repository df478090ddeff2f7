package obtator.jclient;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import fileserver.FileServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.login.LoginLauncher;
import obtator.jsetting.Settings;
import obtator.jutils.IDiagnostics;
import obtator.jutils.Reporter;
import obtator.jutils.SLogging.DiagnosticsReport;

class SlowLoginReportTest {

    /** A fresh copy of the reporter, so its threshold is read from the property set here. */
    private static Method freshCheckDelay(Object[] instance) throws Exception {
        URL classes = LoginDelayReporter.class.getProtectionDomain().getCodeSource().getLocation();
        ClassLoader fresh = new URLClassLoader(new URL[] {classes}, SlowLoginReportTest.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.matches("obtator\\.jclient\\.(LoginDelayReporter|DelayStateThreadLocal|TimeMarker|ReportSenderThread)"))
                    return super.loadClass(name, resolve);
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    return c != null ? c : findClass(name);
                }
            }
        };
        Class<?> c = fresh.loadClass(LoginDelayReporter.class.getName());
        instance[0] = c.getField("INSTANCE").get(null);
        return c.getMethod("checkDelay", String.class, String.class, String.class);
    }

    @Test
    void slowLoginIsReportedToDiagnosticsOnceAWeek(@TempDir Path dir) throws Exception {
        LoginLauncher.launch(new String[] {dir.toString(), "downloadHosts=127.0.0.1:" + FileServer.shared().getPort()});
        List<Throwable> reports = new CopyOnWriteArrayList<>();
        IDiagnostics before = Reporter.getDiagnostics();
        Reporter.setDiagnostics(new IDiagnostics() {
            public void reportException(Throwable t, boolean fatal) { if (t instanceof DiagnosticsReport) reports.add(t); }
            public void dump() { }
            public boolean isEnabled() { return true; }
            public void setEnabled(boolean enabled) { }
            public boolean isVerbose() { return false; }
            public void setVerbose(boolean verbose) { }
        });
        System.setProperty("login.warning.threadhold.seconds", "0");
        try {
            Object[] reporter = new Object[1];
            Method check = freshCheckDelay(reporter);
            Thread.sleep(5);
            check.invoke(reporter[0], "session 1", "PRELOGON", "changeLogonState PRELOGON");
            check.invoke(reporter[0], "session 1", "LOGON", "changeLogonState LOGON");
            for (int i = 0; i < 20 && reports.isEmpty(); i++) Thread.sleep(50);
            assertEquals(1, reports.size(), "one report a run");
            assertEquals("Login Slow", reports.get(0).getMessage());
            long next = Settings.getLongFromFile("Logon", "LastWarning", 0L);
            assertTrue(next > System.currentTimeMillis() + 6L * 86400000L, "next report a week later: " + next);

            check = freshCheckDelay(reporter);
            Thread.sleep(5);
            check.invoke(reporter[0], "session 2", "PRELOGON", "changeLogonState PRELOGON");
            Thread.sleep(200);
            assertEquals(1, reports.size(), "no second report within the week");
        } finally {
            System.clearProperty("login.warning.threadhold.seconds");
            Reporter.setDiagnostics(before);
        }
    }
}
