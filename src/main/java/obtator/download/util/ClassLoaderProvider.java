/*
 * Keeps the jars of a codebase in registration order, each with a local file under the jars
 * directory and a source URL resolved against the codebase. getModifiedJars finds the jars that
 * need fetching, and getClassLoader builds one URLClassLoader over the local files, rebuilt after
 * any addJar. Every method synchronizes on the provider, so the two maps always change together.
 */
package obtator.download.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jclient.ClientPaths;
import obtator.download.DownloadRegistry;
import obtator.jutils.AppFlags;

/**
 * The jars of one codebase, kept under {@code <installDir>/jars}, and the class loader over them.
 */
public class ClassLoaderProvider {
    private final URL codebase;
    private final File directory;
    private final Map<String, JarEntry> jars = new LinkedHashMap<>();
    private final Map<String, Boolean> checkSource = new LinkedHashMap<>();
    private ClassLoader classLoader;

    public ClassLoaderProvider(URL codebase) {
        this.codebase = codebase;
        String installDir = ClientPaths.getInstallDir();
        // An empty or missing install dir falls back to the working directory.
        this.directory = new File(AppFlags.isNullOrEmpty(installDir) ? "." : installDir, DownloadRegistry.JARS_DIR);
    }

    /**
     * Registers a jar by its name relative to the codebase. With update, getModifiedJars also
     * compares the local file with the source.
     */
    public synchronized void addJar(String name, boolean update) {
        try {
            // The name is resolved as a relative URL, so a codebase without a trailing slash loses
            // its last path segment; adding a name again replaces its entry but keeps its first
            // position.
            jars.put(name, new JarEntry(name, directory, new URL(codebase, name)));
            checkSource.put(name, update);
            // Dropping the loader makes the next getClassLoader include the new jar.
            classLoader = null;
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    public synchronized Iterable<JarEntry> getJars() {
        return new ArrayList<>(jars.values());
    }

    public synchronized List<JarEntry> getModifiedJars() {
        List<JarEntry> result = new ArrayList<>();
        for (JarEntry jar : jars.values()) {
            // Never null, because addJar always fills both maps under the same name.
            boolean check = checkSource.get(jar.getName());
            // The source is asked for its size and time only where they count: a checked or missing jar.
            if (check || !jar.getFile().isFile()) {
                jar.refresh();
            }
            if (jar.isModified(check)) {
                result.add(jar);
            }
        }
        return result;
    }

    public synchronized ClassLoader getClassLoader() {
        if (classLoader == null) {
            List<URL> urls = new ArrayList<>();
            for (JarEntry jar : jars.values()) {
                try {
                    urls.add(jar.getFile().toURI().toURL());
                } catch (MalformedURLException e) {
                    throw new IllegalStateException(e);
                }
            }
            // The parent is the calling thread's context loader at build time; the URL order
            // follows registration order and sets the class lookup order.
            classLoader = new URLClassLoader(urls.toArray(new URL[0]), Thread.currentThread().getContextClassLoader());
        }
        return classLoader;
    }
}
