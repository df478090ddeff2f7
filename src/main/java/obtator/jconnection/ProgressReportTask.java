/*
 * A Runnable that reports download progress. When asked, it first reports a splash event named
 * from the jar, then posts a formatted progress line to the welcome tracker.
 */
package obtator.jconnection;

import obtator.feature.welcome.WelcomeTracker;
import obtator.trader.common.tag.ServerTags;

class ProgressReportTask implements Runnable {
    final DownloadListener listener;
    final boolean stalled;
    final boolean reportProgress;
    final double percentDone;
    final String jarName;
    ProgressReportTask(DownloadListener listener, boolean reportProgress, String jarName, double percentDone, boolean stalled) {
        this.listener = listener;
        this.reportProgress = reportProgress;
        this.jarName = jarName;
        this.percentDone = percentDone;
        this.stalled = stalled;
    }

    public void run() {
        if (reportProgress) {
            // The source is the jar name followed by ":JarDownloadSplashScreenReporter".
            String source =
                    jarName + ":JarDownloadSplashScreenReporter";
            WelcomeTracker.reportSplash(source, "reportDownloadProgress");
        }
        // The argument array holds the downloading text, percentDone and an optional stalled
        // suffix, in that order. percentDone is printed as given with one decimal, so 42.35 with
        // stalled set appends " (42.4% done, stalled)" to the text. The decimal mark follows the
        // default locale.
        Object[] args = new Object[3];
        Object[] target = args;
        int index = 0;
        String msg = ServerTags.DOWNLOADING.getText();
        target[index] = msg;
        args[1] = percentDone;
        target = args;
        index = 2;
        msg =  (stalled) ? ", stalled" : "";
        target[index] = msg;
        msg =  String.format("%s (%1.1f%% done%s)", args);
        WelcomeTracker.report(msg, true);
    }
}
