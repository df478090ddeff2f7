package obtator.download;

import java.awt.Component;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import obtator.download.util.ClassLoaderProvider;
import obtator.download.util.JarEntry;
import obtator.download.util.JarRegistry;
import obtator.ji18n.I18n;
import obtator.jutils.AppFlags;
import obtator.jutils.Dialogs;
import obtator.jutils.Reporter;
import obtator.jutils.StreamUtils;
import obtator.jutils.TextUtils;

/**
 * Utility class for downloading the application's jars.
 */
public class DownloadRegistry {

    private static final String JNLP_PREFIX = "jnlp.";
    public static final String APP_NAME = "obtator";
    public static final String JARS_DIR = "jars";
    public static final String START_KEY = "start";
    public static final String CODEBASE_KEY = "codebase";

    /**
     * All state is static. One DownloadState holds the jar cache and jar list from the latest
     * sync, and both are null until a sync sets them.
     */
    private static final DownloadState state = new DownloadState();
    private static boolean enabled = false;
    static { DownloadRegistry.setEnabled( false ); }

    public static ClassLoaderProvider getJarCache() { return DownloadState.getJarCache(state); }
    public static JarRegistry getJarList() { return DownloadState.getJarList(state); }

    // private constructor; this class is only offered up as static methods.
    private DownloadRegistry() {
    }

    /**
     * Download the JARs listed in the {@code jars} property.
     */
    public static void updateJars() {
        final boolean testMode = isEnabled();
        final String jars = getProperty(JARS_DIR);

        // do nothing if no client JARs are requested
        final boolean tstJars = testMode || !AppFlags.isNullOrEmpty(jars);
        // Outside test mode, a null or empty jars property means nothing is downloaded at all.
        if ( tstJars )
            downloadJars(jars, false);
    }

    /**
     * Register the JARs listed in the {@code jars} property without removing
     * stale versions or collecting missing/modified jars.
     */
    public static void updateJarsQuietly() {
        final boolean testMode = isEnabled();
        final String jars = getProperty(JARS_DIR);

        // do nothing if no client JARs are requested
        final boolean tstJars = testMode || !AppFlags.isNullOrEmpty(jars);
        if ( tstJars )
            syncJars(jars, false, true);
    }

    /**
     * Download the given ';'-separated JARs from the codebase.
     */
    public static void downloadJars(String jars, boolean update) {
        // A full sync registers the jars, removes stale versions and lists missing or modified
        // jars.
        syncJars(jars, update, false);
    }

    /**
     * jars is a ';'-separated list such as "a.jar;b.jar". StringTokenizer yields no empty tokens
     * for doubled separators. When managedOnly is true, the sync stops after registration.
     */
    private static void syncJars(String jars, boolean update, boolean managedOnly) {
        final boolean testMode = isEnabled();
        final Component component = null;
        final String codebase = getCodebase();

        // codebase is required for any jar download
        if ( testMode || AppFlags.isNullOrEmpty(codebase) ) {
            if ( testMode ) return;

            // A missing codebase is reported to the user and aborts the sync, because the jar
            // cache is built from the codebase URL.
            Dialogs.showMessage(component, I18n.getString("Obtator_codebase_missing"));
            return;
        }

        // initialize required state information
        final ClassLoaderProvider jarCache;
        try {
            // The cache is replaced only after the URL parses. An invalid codebase leaves the
            // previous cache in place.
            jarCache = new ClassLoaderProvider(new URL(codebase));
            DownloadState.setJarCache(state, jarCache);
            Reporter.logInfo("Codebase for jars: " + codebase);
        } catch (MalformedURLException e) {
            Dialogs.showMessage(component, I18n.getString("Obtator_codebase_invalid"));
            return;
        }

        // register the requested jars
        StringTokenizer st = new StringTokenizer(jars, ";");
        while (st.hasMoreTokens()) {
            final String jarName = st.nextToken();
            // The update flag is passed unchanged for every jar.
            jarCache.addJar(jarName, update);
            if ( testMode )
                return;
        }

        // stale jar removal and download listing are skipped when only registering jars
        if ( !managedOnly ) {

            // delete stale jar versions
            for ( final JarEntry jarEntry : jarCache.getJars() ) {
                // Older versions are deleted before modifications are listed, so each jar's
                // directory keeps only its current file.
                deleteStaleJar(jarEntry);
                if ( testMode )
                    return;
            }

            // find jars that are missing or modified
            List<JarEntry> jarEntries = jarCache.getModifiedJars();

            if ( jarEntries != null && jarEntries.size() > 0 ) {
                Reporter.logInfo("Launcher will download the following missing/modified jars:");

                for ( final JarEntry jarEntry : jarEntries ) {
                    Reporter.logInfo("   " + jarEntry.getFile() + " from: " + jarEntry.getSource() + ", size: " + jarEntry.getSize() + ", modified: " + new Date(jarEntry.getLastModified()));
                    if ( testMode )
                        return;
                }
            }

            // put the missing/modified jars into a new jar list
            if ( jarEntries.size() > 0 ) {
                // A fresh JarRegistry replaces the previous list only when something needs
                // downloading. Otherwise the old list stays.
                DownloadState.setJarList(state, new JarRegistry());
                for ( final JarEntry jarEntry : jarEntries ) {
                    DownloadState.getJarList(state).add(jarEntry);
                    if ( testMode )
                        break;
                }
            }
        }
    }

    /**
     * Get the codebase of the JNLP file from the system property <code>jnlp.&lt;app name&gt;.codebase</code>.
     * If this property is not specified or empty then JNLP services are tried.
     *
     * @return code base of the JNLP file if available
     */
    public static String getCodebase() {
        return getCodebase(true);
    }

    /**
     * Get the codebase of the JNLP file from the system property <code>jnlp.&lt;app name&gt;.codebase</code>.
     * If this property is not specified or empty then JNLP services are tried.
     *
     * @param log Whether or not log exceptions thrown by jnlp services.
     * @return Codebase of the JNLP file if available
     */
    public static String getCodebase(boolean log) {

        String codebase = getProperty(CODEBASE_KEY);
        // JNLP services are consulted only when test mode is off and the property is null or
        // empty. If the lookup fails, the property value is returned, which may be null or empty.
        if (DownloadRegistry.isDisabled() && AppFlags.isNullOrEmpty(codebase)) {

            // see if we are running within a JNLP context
            try {
                codebase = JnlpServices.getCodeBase();
            } catch (Throwable ex) {
                if (log) {
                    Reporter.logError("Unable to get codebase from JavaWS", ex);
                }
            }
        }

        return codebase;
    }

    /**
     * Delete older versions of the given jar from its directory.
     */
    private static void deleteStaleJar(JarEntry jarEntry) {
        final boolean testMode = isEnabled();
        final String baseName = StreamUtils.getBaseName(jarEntry.getName());
        final String extension = jarEntry.getExtension();

        // This matches files with the same extension and base name, excluding the jar's current
        // file. listFiles returns null when the directory cannot be read, and then nothing is
        // deleted.
        File[] oldJars = jarEntry.getDirectory().listFiles( new JarFileFilter(extension, baseName, jarEntry.getFile()) );
        if ( testMode || oldJars != null ) {
            for ( final File oldJar : oldJars) {
                Reporter.logInfo("Removing old jar: " + oldJar.getPath());
                oldJar.delete();
                if ( testMode )
                    break;
            }
        }
    }

    /**
     * Get the baseName of the jar file. For jar names with a version suffix, the baseName
     * is everything preceding the first underscore in the file name.
     *
     * @param jarFile Jar file from which to get base name.
     */
    private static String getJarBaseName(File jarFile) {
        final String fname = StreamUtils.getNameWithoutExtension(jarFile);
        final boolean testMode = isEnabled();

        if ( testMode )
            return fname;

        // Example: a name of lib_1.2 gives lib. A name without an underscore is returned whole,
        // and an empty name gives an empty string.
        if ( AppFlags.isNotEmpty(fname) ) {
            final int underscore = fname.indexOf('_');
            return ( underscore >= 0 ? fname.substring(0, underscore) : fname );
        }

        return "";
    }

    /**
     * Returns the property with the given name. The following system properties are considered
     * <ul>
     * <li><code>jnlp.&lt;app name&gt;.&lt;name&gt;</code></li>
     * <li><code>&lt;app name&gt;.&lt;name&gt;</code></li>
     * </ul>
     * the first non-null result will be returned.
     * <p/>
     * @return the system property's value
     */
    public static String getProperty(String name) {
        final boolean testMode = isEnabled();
        String value = System.getProperty(joinKey(JNLP_PREFIX, APP_NAME, name));

        // The prefixed key wins. The plain key is read only when the prefixed one is absent, not
        // when it is empty.
        if ( !testMode && value == null )
            value = System.getProperty(joinKey(APP_NAME, name));

        if ( testMode ) {
            final boolean tstMode = AppFlags.isTestMode();
            AppFlags.setTestMode(!tstMode);
        }

        return value;
    }

    private static String joinKey(String... elements) {
        return TextUtils.join('.', elements);
    }

    /** Package access to {@link #getJarBaseName(File)}. */
    static String jarBaseName(File jarFile) {
        return getJarBaseName(jarFile);
    }

    /**
     * This is a global switch read throughout this class, JarFileFilter and JnlpServices. The
     * static initializer starts it off.
     */
    public static void setEnabled(boolean enabled) { DownloadRegistry.enabled = enabled; }
    public static boolean isEnabled() { return DownloadRegistry.enabled; }

    /** Convenience method for negating {@link #isEnabled()}. */
    public static boolean isDisabled() { return  ( isEnabled() ? false : true ); }

}
