/*
 * A DownloadStatus whose list grows through add, under the same lock.
 */
package obtator.download.util;

/**
 * The missing or modified jars of a sync, to be downloaded before the application starts.
 */
public class JarRegistry extends DownloadStatus {

    public synchronized void add(JarEntry jar) {
        jars.add(jar);
    }
}
