/*
 * Keeps one append-mode file stream or writer per caller-supplied key in a single shared instance,
 * so repeated requests with the same key and file name reuse the object already open. Opening goes
 * through openEntry, which creates the entry on first use, records an optional lock mark, and
 * closes the held object when the key comes back with a different file name. closeStream closes
 * and clears an entry's object but leaves the entry in the map. A shutdown hook registered at
 * construction runs ShutdownCloser over every entry.
 */
package obtator.jutils;

import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Map;

public class FileAccessorManager {

    /**
     * Created eagerly, so the shutdown hook is registered as soon as the class is initialised.
     */
    private static final FileAccessorManager instance
            = new FileAccessorManager();

    public static FileAccessorManager getInstance() {
        return instance;
    }

    /**
     * Hashtable synchronizes each individual call and rejects null keys, so a null domain
     * identifier throws NullPointerException on lookup.
     */
    private final Map<Object, AccessorEntry> accessors
            = new Hashtable<Object, AccessorEntry>(10);

    private final String lineSeparator;

    private final NamedThread shutdownThread;

    /**
     * The hook thread holds this manager, so ShutdownCloser sees whatever entries are still in the
     * map when the JVM shuts down.
     */
    private FileAccessorManager() {
        shutdownThread = new NamedThread(new ShutdownCloser(this),
                                         "FileAccessor-Shutdown");
        lineSeparator = System.getProperty("line.separator");
        Runtime.getRuntime().addShutdownHook(shutdownThread);
    }

    Map<Object, AccessorEntry> getAccessors() {
        return accessors;
    }

    AccessorEntry findEntry(Object domainIdentifier) {
        return accessors.get(domainIdentifier);
    }

    /**
     * Returns the entry for the key, creating an empty one on first use. A non-null mark replaces
     * the stored lock; a null mark keeps the previous one. The label is not changed here; callers
     * set it after opening.
     */
    private AccessorEntry openEntry(Object domainIdentifier, String label,
                                    Object mark) {
        AccessorEntry entry = findEntry(domainIdentifier);
        if (entry == null)
            accessors.put(domainIdentifier, entry = new AccessorEntry());
        if (mark != null)
            entry.setPending(mark);
        // a different file name for the same key closes the old IO object
        if ((entry.getLabel() != null) && (!(entry.getLabel().equals(label))))
            closeStream(domainIdentifier);
        return entry;
    }

    public FileOutputStream getOutputStream(Object domainIdentifier,
                                           String fileName)
            throws IOException {
        return openFileStreamFor(domainIdentifier, fileName, null);
    }

    /**
     * Example: two calls with key k and "a.log" return the same stream; a later call with k and
     * "b.log" closes it, opens "b.log" and returns that. If the key holds a PrintWriter under the
     * same file name, the cast throws ClassCastException.
     */
    public FileOutputStream openFileStreamFor(Object domainIdentifier,
                                              String fileName, Object mark)
            throws IOException {
        AccessorEntry entry = openEntry(domainIdentifier, fileName, mark);
        FileOutputStream stream = (FileOutputStream)entry.getIoObject();

        if (stream == null) {

            // Append mode keeps any existing file content.
            stream = new FileOutputStream(fileName, true);

            entry.setIoObject(stream);
        }
        // If the constructor above throws, the label is left as it was and the entry holds no
        // object.
        entry.setLabel(fileName);
        return stream;
    }

    /**
     * Unknown keys and entries with no object do nothing. Close failures are logged rather than
     * thrown, and in that case the object stays set in the entry.
     */
    public void closeStream(Object domainIdentifier) {
        AccessorEntry entry = findEntry(domainIdentifier);
        if ((entry != null) && (entry.getIoObject() != null))
            try {
                Object ioObject = (entry.getIoObject());
                if (ioObject instanceof OutputStream)
                    ((OutputStream)entry.getIoObject()).close();
                else if (ioObject instanceof Writer)
                    ((Writer)entry.getIoObject()).close();
                else {
                    // Any other type is only logged; the reference is still cleared below.
                    Reporter.logWarning("Unexpected ioObject type:" +
                                        entry.getIoObject().getClass());
                }
                entry.setIoObject(null);
            } catch (Exception exc) {
                Reporter.logThrowable(exc);
            }
    }

    /**
     * Same as closeStream, but first logs keys that were never opened.
     */
    public void closeStreamLoggingUnknown(Object domainIdentifier) {
        if (!(accessors.containsKey(domainIdentifier)))
            Reporter.logInfo("No IO Object with key:" + domainIdentifier);
        closeStream(domainIdentifier);
    }

    public void addMapListener(TextLogSink listener) {
        CollectionUtils.registerMap(accessors, "FileAccessor Map", listener);
    }

    public String getLineSeparator() {
        return lineSeparator;
    }

    public PrintWriter openPrintWriter(Object domainIdentifier, String fileName)
            throws IOException {
        return openPrintWriterFor(domainIdentifier, fileName, null);
    }

    /**
     * Same reuse rules as openFileStreamFor, but wraps an append-mode FileWriter in a PrintWriter;
     * a key holding a FileOutputStream under the same file name makes the cast throw.
     */
    public PrintWriter openPrintWriterFor(Object domainIdentifier,
                                          String fileName, Object mark)
            throws IOException {
        AccessorEntry entry = openEntry(domainIdentifier, fileName, mark);
        PrintWriter writer = (PrintWriter)entry.getIoObject();

        if (writer == null)
            entry.setIoObject(writer =
                                  new PrintWriter(new FileWriter(fileName,
                                                                 true)));
        entry.setLabel(fileName);
        return writer;
    }

}
