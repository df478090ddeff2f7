/*
 * Starts a polling thread for one download and posts each progress snapshot to the Swing event
 * thread; subclasses get the error or completion call.
 */
package obtator.jconnection;

import javax.swing.SwingUtilities;

import obtator.download.util.Download;

/**
 * Follows one download on a polling thread, shows its progress on the welcome screen and is told
 * how it ended.
 */
public abstract class DownloadListener {

    public abstract void onDownloadError();

    public abstract void onDownloadComplete();

    public void execute(Object source) {
        // The source must be a Download, or the cast throws ClassCastException before any thread
        // starts.
        new DownloadPollTask(this, "DownloadPoll", (Download) source).start();
    }

    static void update(DownloadListener listener, Download download) {
        // Name, percent and stall state are read here on the calling thread and shown later on the
        // event thread.
        SwingUtilities.invokeLater(new ProgressReportTask(listener, true, download.getName(), download.getPercentDone(), download.isStalled()));
    }
}
