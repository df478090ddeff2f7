/*
 * Answers three questions over the same protected jar list, each under the object's lock.
 */
package obtator.download.util;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * State of the jars a start needs: none to fetch, all present, or a report of those missing.
 */
public class DownloadStatus {
    protected final List<JarEntry> jars = new ArrayList<>();

    public synchronized boolean isUpToDate() {
        for (JarEntry jar : jars) {
            // Uses the sizes and times from the last refresh; a jar never refreshed is judged only
            // on whether its file exists.
            if (jar.isModified(true)) {
                return false;
            }
        }
        return true;
    }

    public synchronized boolean hasAllFiles() {
        for (JarEntry jar : jars) {
            if (!jar.getFile().isFile()) {
                return false;
            }
        }
        return true;
    }

    public synchronized void printReport(PrintStream out) {
        for (JarEntry jar : jars) {
            out.println(jar.getFile() + (jar.getFile().isFile() ? " present" : " missing") + ", from " + jar.getSource());
        }
    }

    synchronized List<JarEntry> snapshot() {
        return new ArrayList<>(jars);
    }
}
