/*
 * Reports the progress of a locale file download to the debug log, tagging each message with the
 * name given at construction.
 */
package obtator.feature.configure.language;

import obtator.jutils.FileDownloader;
import obtator.jutils.Reporter;

final class LocalesJarDownloader extends FileDownloader {

    final String tag;


    LocalesJarDownloader(String tag) {
        this.tag = tag;
    }

    @Override protected void onDownloadMessage(String msg) {
        Reporter.logDebug("LOCALE: error downloading "+tag+"; "+msg);
    }

    /**
     * Code 0 is logged as already up to date only when a guard state exists; any other code, or no
     * guard state at all, is logged as finished.
     */
    @Override protected void onCode(int code) {
        final int[] guardState = LocaleManager.getGuardState();
        if (guardState != null) {
            if (code == 0) {
                Reporter.logDebug("LOCALE: "+tag+" already up-to-date");
                return;
            }
        }
        Reporter.logDebug("LOCALE: finished downloading "+tag);
    }

} // class LocalesJarDownloader
