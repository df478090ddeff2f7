/*
 * Hands out the status of the last sync's jar list and one shared download of that list.
 */
package obtator.download;

import obtator.download.util.Download;
import obtator.download.util.DownloadStatus;
import obtator.download.util.JarRegistry;

/**
 * The jars the last sync found missing or modified, and the download that fetches them.
 */
public class Downloads {
    private static Download source;

    // null when the last sync listed no jars to fetch
    public static DownloadStatus getStatus() {
        return DownloadRegistry.getJarList();
    }

    /**
     * The download of the listed jars, started on the first call; null when there is nothing to
     * fetch.
     */
    public static synchronized Download getSource() {
        // The download is made and started once; later calls return the same object even after it
        // finishes, and null while the list is missing or up to date.
        JarRegistry jars = DownloadRegistry.getJarList();
        if (source == null && jars != null && !jars.isUpToDate()) {
            source = new Download(jars);
            source.start();
        }
        return source;
    }
}
