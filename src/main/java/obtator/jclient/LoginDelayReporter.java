/*
 * Measures elapsed time during login and writes timing lines to the log. When enabled and the time
 * since globalStart passes a threshold, it sends one diagnostics report and stores a next-allowed
 * time a week ahead in the settings file. The threshold is a system property given in seconds;
 * without a parseable value it stays Long.MAX_VALUE and the reporter starts disabled. checkDelay
 * is the entry point, and turnOff resets both clocks and disables warnings.
 */
package obtator.jclient;

import java.util.concurrent.atomic.AtomicLong;

import obtator.jsetting.Settings;
import obtator.jutils.AppFlags;
import obtator.jutils.NamedThread;
import obtator.jutils.Reporter;
import obtator.jutils.SLogging.DiagnosticsReport;
import obtator.jutils.ServerClock;

public class LoginDelayReporter {
    /**
     * The property value in seconds is multiplied by 1000, so "30" gives 30000 ms.
     */
    private static final long threshold = parseSeconds(System.getProperty("login.warning.threadhold.seconds"), Long.MAX_VALUE);
    private static final long weekMillis = 604800000;
    private static final ServerClock calendar = new ServerClock();
    public static final LoginDelayReporter INSTANCE = new LoginDelayReporter();
    private final AtomicLong lastTime;
    /**
     * Each thread keeps its own last log time, so the thread delay is measured from that thread's
     * previous logDelay.
     */
    private final ThreadLocal<TimeMarker> threadTimes;
    private long globalStart;
    private boolean enabled;
    private String lastTag;
    private String lastMethod;

    private LoginDelayReporter() {
        this.lastTime = new AtomicLong(System.currentTimeMillis());
        this.threadTimes = new DelayStateThreadLocal(this);
        this.globalStart = System.currentTimeMillis();
        this.lastTag = null;
        this.lastMethod = null;
        if (threshold != Long.MAX_VALUE) {
            this.enabled = true;
            logDelay("Setting", "DelayReporter", "WARNING_TIME_THRESHOLD = " + threshold + "ms");
        }
    }

    public void turnOff() {
        logDelay("TURN OFF", "DelayReporter", "turnOff");
        this.globalStart = System.currentTimeMillis();
        this.lastTime.set(System.currentTimeMillis());
        this.enabled = false;
    }

    private void logDelay(String str, String str2, String str3) {
        long currentTimeMillis = System.currentTimeMillis();
        calendar.setTimeInMillis(currentTimeMillis);
        // Swaps in the current time and keeps the previous one, so the global delay is the gap
        // since the last log from any thread.
        long andSet = this.lastTime.getAndSet(currentTimeMillis);
        long exchangeTime = this.threadTimes.get().exchangeTime(currentTimeMillis);
        Reporter.logInfo(String.format("LOGIN_TIME_MONITOR\t %s %s since start = %s thread delay = %s global delay = %s tag=%s, cls=%s method=%s", Boolean.valueOf(this.enabled), calendar.formatTimeMillis(), Long.valueOf(currentTimeMillis - this.globalStart), Long.valueOf(currentTimeMillis - exchangeTime), Long.valueOf(currentTimeMillis - andSet), str, str2, str3));
        this.lastTag = str2;
        this.lastMethod = str3;
    }

    public void checkDelay(String str, String str2, String str3) {
        boolean logged = false;
        // Logs only when both the tag and the method differ from the last logged pair.
        if (!AppFlags.equalsOrBothEmpty(this.lastTag, str2) && !AppFlags.equalsOrBothEmpty(this.lastMethod, str3)) {
            logDelay(str, str2, str3);
            logged = true;
        }
        // Keeps the earliest start time; a later call never moves it forward.
        this.globalStart = Math.min(this.globalStart, System.currentTimeMillis());
        if (!this.enabled) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis() - this.globalStart;
        if (currentTimeMillis <= threshold) {
            return;
        }
        // The next warning is allowed only after the stored time has passed
        long currentTimeMillis2 = System.currentTimeMillis();
        // With the default of 0 when nothing is stored, the first slow login passes this check.
        long longFromFile = Settings.getLongFromFile("Logon", "LastWarning", 0L);
        if (currentTimeMillis2 <= longFromFile) {
            return;
        }
        // Disabling before sending limits this instance to a single report until it is re-enabled.
        this.enabled = false;
        if (!logged) {
            logDelay(str, str2, str3);
        }
        DiagnosticsReport diagnosticsReport = new DiagnosticsReport("Login Slow");
        NamedThread reportSenderThread = new ReportSenderThread(this, "Logon Report", diagnosticsReport);
        reportSenderThread.setDaemon(true);
        reportSenderThread.start();
        // Stores now plus seven days, so checkDelay refuses further reports until that time has
        // passed.
        Settings.setValueInFile("Logon", "LastWarning", Long.toString(System.currentTimeMillis() + weekMillis));
    }

    /**
     * Any parse failure returns the default j; for example, null or "abc" gives j.
     */
    public static long parseSeconds(String str, long j) {
        try {
            return Long.parseLong(str) * 1000;
        } catch (Exception e) {
            return j;
        }
    }
}
