/*
 * A background thread that waits for Reporter's diagnostics service, polling with sleepFor(100),
 * then submits the report it was given and logs that it was sent.
 */
package obtator.jclient;

import obtator.jutils.NamedThread;
import obtator.jutils.Reporter;
import obtator.jutils.SLogging.DiagnosticsReport;

class ReportSenderThread extends NamedThread {
    final DiagnosticsReport val$report;
    final LoginDelayReporter this$0;

    ReportSenderThread(LoginDelayReporter this$0, String str, DiagnosticsReport diagnosticsReport) {
        super(str);
        this.this$0 = this$0;
        this.val$report = diagnosticsReport;
    }

    @Override
    public void run() {
        // Wait until the diagnostics service is available
        while (Reporter.getDiagnostics() == null) {
            sleepFor(100L);
        }
        if (Reporter.getDiagnostics() == null) {
            return;
        }
        Reporter.getDiagnostics().reportException(this.val$report, false);
        Reporter.logInfoText("Report sent");
    }
}
