/*
 * A thread that polls a download until isDone returns true. On each pass it pushes progress to the
 * listener through DownloadListener.update, reports onDownloadError if the download has failed,
 * and waits 200 ms. After the loop ends it calls onDownloadComplete.
 */
package obtator.jconnection;

class DownloadPollTask extends obtator.jutils.NamedThread {
    final obtator.download.util.Download downloader;
    final DownloadListener listener;

    DownloadPollTask(DownloadListener listener, String name, obtator.download.util.Download downloader) {
        super(name);
        this.listener = listener;
        this.downloader = downloader;
    }

    @Override
    public void run() {
        String token = ConnectionSettings.getConfigKey();
        while (!downloader.isDone())
        {
            DownloadListener.update(listener, downloader);
            boolean failed = downloader.hasFailed();
            // Without a config key the task makes one update and returns, signalling completion
            // only if that pass saw a failure.
            if (token == null)
            {
                if (failed)
                    listener.onDownloadComplete();
                return;
            }
            // A failure does not end the loop, so onDownloadError can fire on every pass until
            // isDone is true.
            if (failed)
                listener.onDownloadError();
            sleepFor(200L);
        }
        if (token == null || downloader.isDone())
            listener.onDownloadComplete();
    }

}
