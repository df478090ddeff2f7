/*
 * Describes one jar: its local file, its remote source and the source metadata read by refresh.
 * isModified compares that metadata with the local file, and ClassLoaderProvider, DownloadStatus
 * and Download all rely on it.
 */
package obtator.download.util;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;

/**
 * One jar of the codebase: its local file and the remote source it is downloaded from. Size and
 * last-modified time are those of the source, -1 until read by refresh.
 */
public class JarEntry {
    private final String name;
    private final File directory;
    private final URL source;
    private long size = -1;
    private long lastModified = -1;

    JarEntry(String name, File directory, URL source) {
        this.name = name;
        this.directory = directory;
        this.source = source;
    }

    public String getName() { return name; }

    // "a.jar" gives "jar"; a name without a dot gives ""
    public String getExtension() {
        int dot = name.lastIndexOf('.');
        // "a.b.jar" gives "jar"; only the last dot counts.
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public File getDirectory() { return directory; }
    public File getFile() { return new File(directory, name); }
    public URL getSource() { return source; }
    public long getSize() { return size; }
    public long getLastModified() { return lastModified; }

    // reads size and time of the source; a failure leaves both at -1
    void refresh() {
        try {
            URLConnection con = source.openConnection();
            // URLConnection reports -1 for an unknown length and 0 for an unknown time.
            size = con.getContentLengthLong();
            lastModified = con.getLastModified();
            con.getInputStream().close();
        } catch (Exception e) {
            size = -1;
            lastModified = -1;
        }
    }

    // missing locally, or, when checked against the source, of another size or older
    boolean isModified(boolean checkSource) {
        File file = getFile();
        if (!file.isFile()) {
            return true;
        }
        // && binds tighter than ||: with checkSource, a known size that differs or a newer source
        // time marks the jar modified. Example: source 2048 bytes and file 2000 gives true; values
        // of -1 never trigger it.
        return checkSource && (size >= 0 && size != file.length() || lastModified > file.lastModified());
    }
}
