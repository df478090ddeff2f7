/*
 * A download callback: an error calls shutdown(false) on the parent's config, and completion
 * starts the application for the stored download index.
 */
package obtator.jconnection;

class DownloadCheckTask extends DownloadListener {
    final int downloadIndex;
    final ConnectionManager parent;

    DownloadCheckTask(ConnectionManager parent, int downloadIndex) {
        this.parent = parent;
        this.downloadIndex = downloadIndex;
    }

    @Override
    public void onDownloadError() {
        parent.getConfig().shutdown(false);
    }

    @Override
    public void onDownloadComplete() {
        parent.startApplication(downloadIndex);
    }
}
