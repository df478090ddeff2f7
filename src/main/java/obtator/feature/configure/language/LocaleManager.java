/*
 * Downloads the locales jar into a jars directory, then reads from it the supported locale list,
 * flag images for their countries and one string bundle per locale, which go to LocalizedStrings,
 * all held in static state. initLocales must run before getSupportedLocales, getCountryFlag or
 * chooseLocale, since those maps stay empty until loadLocalesResources fills them. chooseLocale
 * picks a display locale from the ini file, command line tokens or the OS locale and records it
 * only in the locale_to_use system property. Saving, reading back and translation confirmations go
 * through the settings file and the login model options.
 */
package obtator.feature.configure.language;

import feature.configure.language.LocaleXmlParser;
import feature.configure.language.SupportedLocale;
import feature.configure.language.SupportedLocales;

import java.awt.Toolkit;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.ImageIcon;

import jclient.ClientPaths;
import jutils.ArString;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.ji18n.LocaleUtils;
import obtator.jclient.login.LoginMessage;
import obtator.jsetting.IniSetting;
import obtator.jsetting.LoginModelHolder;
import obtator.jsetting.Settings;
import obtator.jutils.AppFlags;
import obtator.jutils.HotBackupUrl;
import obtator.jutils.Reporter;
import obtator.jutils.StreamUtils;
import obtator.jutils.UrlCreator;
import obtator.trader.common.url.BaseUrl;

public class LocaleManager {
    private static final Logger logger = LogManager.getLogger();
    /**
     * Captured at class initialization, which precedes any method here, so resetDefaultLocale does
     * not change the OS locale that applyOsLocale reports and tries.
     */
    private static final Locale defaultLocale = Locale.getDefault();

    private static final String LOCALE_KEY = "locale";
    public static final String LOCALES_JAR = "locales.jar";
    protected static final String CONFIRMED_TRANSLATIONS_KEY = "ConfirmedTranslations";
    protected static final String SEPARATOR = ";";
    /**
     * Keyed by each locale's name from locales.xml; the linked map keeps that file's order, which
     * getSupportedLocales returns.
     */
    private static final Map<String, SupportedLocale> supportedLocales = new LinkedHashMap<>();
    /**
     * Keyed by upper-cased country code, so getCountryFlag upper-cases its argument too.
     */
    private static final Map<String, ImageIcon> countryFlags = new HashMap<>();
    /**
     * Set by the first initLocales call that passes its early return and never cleared, which lets
     * later failed downloads keep resources already loaded.
     */
    private static boolean localesLoaded = false;
    /**
     * Set by initLocales to the jar file's URL; while null, createLocaleClassLoader adds no
     * loader.
     */
    private static URL classLoaderUrl;
    /**
     * Non-null in a normal run; many steps of the language dialog run in full only while it is.
     */
    private static int[] guardState = new int[1];

    public static int[] getGuardState() {
        return guardState;
    }

    public static void setGuardState(int[] state) {
        guardState = state;
    }


    /**
     * Uses the install directory when set, e.g. "/opt/app" gives "/opt/app/jars"; otherwise a
     * "jars" folder under the login config directory, with a warning naming the path.
     */
    static private File getJarDirectory() {
        final String installDir = ClientPaths.getInstallDir();
        final File jarDir;
        if (AppFlags.isNotEmpty( installDir )) {
            jarDir = new File( installDir, "jars" );
        } else {
            jarDir = new File( LoginModelHolder.getConfigDir(), "jars" );
            logger.warn( "The locales jar directory resolved to '{}' ('installDir' system property is not set).", jarDir.getAbsolutePath() );
        }
        return jarDir;
    }

    private static File getLocalesJarFile() {
        return new File( getJarDirectory(), LOCALES_JAR );
    }

    /**
     * Only static members exist; the constructor throws so not even a subclass can be
     * instantiated.
     */
    protected LocaleManager() {
        throw new AssertionError(); // do not instantiate
    }

    /**
     * Loads the locales jar and initializes UI strings, country flags, etc.
     */
    public static void initLocales() {

        // A download is attempted only when a settings file is known; otherwise loaded stays
        // false.
        boolean loaded = false;

        if (AppFlags.isNotEmpty( Settings.getSettingsFile() )) {
            loaded = loadLocalesJar( getLocalesJarFile(), getLocalesJarSource() );
        }

        // the jar could not be updated but resources were already loaded earlier, keep them
        if (!loaded && localesLoaded) {
            return;
        }

        // Reached on the first call whatever the download result, so a jar already on disk is
        // still read; on later calls only after a successful download.
        localesLoaded = true;
        LocaleManager.setClassLoaderUrl( StreamUtils.toUrl( getLocalesJarFile() ) );
        loadLocalesResources();
    }

    /**
     * Downloads to oldFile's path through StreamUtils with a LocalesJarDownloader callback; true
     * only when the download neither failed nor stayed incomplete and the callback reports
     * success. Any exception is logged and gives false.
     */
    protected static boolean loadLocalesJar( File oldFile, HotBackupUrl source ) {

        boolean ok = false;
        try {
            String path = oldFile.getAbsolutePath();
            // The jars directory may not exist on a first run, and the download writes straight to
            // this path.
            oldFile.getParentFile().mkdirs();
            final LocalesJarDownloader async = new LocalesJarDownloader( path );
            StreamUtils.download( source, path, async, StreamUtils.DEFAULT_DOWNLOAD_MODE );
            // Either check alone marks failure; the warning then says whether an earlier file
            // remains to fall back on.
            boolean failed = StreamUtils.downloadFailed( path ) || !async.isCompleted();
            if (failed) {
                String msg;
                if (oldFile.isFile()) {
                    msg = String.format ("unable to update %s, using existing version", oldFile.getName());
                } else {
                    // didn't get locales.jar and we don't have a locales.jar already.
                    // it's not fatal to the program, but we can't show strings properly.
                    msg = String.format("%s is missing and cannot update", oldFile.getName());
                }
                Reporter.logWarning("LOCALE: " + msg);
                return false;
            }
            ok = async.isSuccess();
        } catch ( Exception e ) {
            Reporter.logThrowable( e );
        }
        return ok;
    }

    protected static void setClassLoaderUrl( URL url ) {
        LocaleManager.classLoaderUrl = url;
    }

    /**
     * Returns null while no login model is held, so callers must treat null as unset.
     */
    protected static String getSetting( String key ) {
        LoginMessage settings = LoginModelHolder.getLoginModel();
        return settings == null ? null : settings.getOption( key );
    }

    /**
     * Without a login model the value is dropped, not queued.
     */
    protected static void setSetting( String key, String value ) {
        LoginMessage settings = LoginModelHolder.getLoginModel();
        if (settings != null) {
            settings.setOption( key, value );
        }
    }

    /**
     * A non-empty login option "Locale" becomes a URL prefix, e.g. "X" gives "X/locales.jar" with
     * the CHECK_HB_SITES token; otherwise the standard download URL for the jar is built.
     */
    public static HotBackupUrl getLocalesJarSource() {
        String locale = getSetting( "Locale" );
        if (AppFlags.isNotEmpty( locale )) {
            return new HotBackupUrl( locale + "/" + LOCALES_JAR, UrlCreator.CheckHbSitesToken.CHECK_HB_SITES );
        }
        return BaseUrl.createDownloadUrl( LOCALES_JAR ).buildUrl();
    }

    /**
     * Makes the given loader the parent of a new URLClassLoader on the jar URL, so lookups
     * delegate to it first. With no URL set, or on any error, the given loader comes back
     * unchanged.
     */
    public static ClassLoader createLocaleClassLoader( ClassLoader existing ) {
        ClassLoader result = existing;
        try {
            URL url = classLoaderUrl;
            if (url != null) {
                result = new URLClassLoader( new URL[]{ url }, result );
                Reporter.logInfo( "LOCALE: created classloader " + result + " with " + url + ", parent: " + existing );
            }
        } catch ( Exception e ) {
            Reporter.logError( "LOCALE: could not create classloader", e );
        }
        return result;
    }

    /**
     * Reads key "Locale" in section "Logon", passing an empty default.
     */
    private static String readIniLocale( Settings globalSettings ) {
        return new IniSetting( globalSettings, "Logon", "Locale", "" ).getValue();
    }

    /**
     * Reads the locale saved in the global settings file.
     *
     * @return the saved locale, or null if the settings file could not be loaded
     */
    public static String readSavedLocale() {

        // A fresh Settings is loaded on every call, so the result reflects the file on disk now;
        // null means loading failed or threw.
        try {
            Settings globalSettings = new Settings();
            if (!globalSettings.loadFile( Settings.getSettingsFile() )) {
                return null;
            }
            return readIniLocale( globalSettings );
        } catch ( Exception e ) {
            Reporter.logThrowable( e );
        }

        return null;
    }

    /**
     * Set the Java default locale to {@link Locale#US}.
     */
    public static void resetDefaultLocale() {
        Locale.setDefault( Locale.US );
    }

    /**
     * Choose which locale we will use for displaying our UI strings.  The priority is:
     * <ol>
     * <li>if allowed and present, the locale specified in the ini file (unverified locales are accepted; an unsupported one falls back to the default locale)</li>
     * <li>if a locale is specified on command line, use it provided it is supported and verified</li>
     * <li>if current machine locale is supported and verified, use it</li>
     * <li>other-wise, use the default locale</li>
     * </ol>
     *
     * @param allowIniLocale if false, ini locale is not checked
     * @param globalSettings settings to read the ini locale from
     * @param tokens   of any arguments provided on command line
     */
    public static void chooseLocale( boolean allowIniLocale, Settings globalSettings, Properties tokens ) {

        // Each step runs only while nothing is found. Example: with allowIniLocale true and an ini
        // locale absent from the supported list, applyIniLocale sets the default locale yet
        // reports found, so argument and OS locales are never tried.
        boolean found = false;

        // if the ini has a locale, it has priority over the command line
        if ( allowIniLocale ) {
            found = applyIniLocale( globalSettings );
        }
        if ( !found ) {
            found = applyArgumentLocale( tokens );
        }
        if ( !found ) {
            found = applyOsLocale();
        }

        if (!found) {
            // no usable locale was found, so just set to default
            setLocaleToUse( LocaleUtils.DEFAULT_LOCALE );
        }
    }

    /**
     * Any non-empty ini value ends the search: unverified locales are accepted, and an unknown one
     * is replaced by the default locale.
     */
    private static boolean applyIniLocale( Settings globalSettings ) {
        String locale = readIniLocale( globalSettings );
        if ( AppFlags.isNotEmpty( locale ) ) {
            Reporter.logInfo( "Locale from ini: " + locale );
            if ( !applyLocale( locale, false ) ) {
                setLocaleToUse( LocaleUtils.DEFAULT_LOCALE );
            }
            return true;
        }
        return false;
    }

    /**
     * tokens must not be null. Only the default locale or a verified supported one is accepted
     * here.
     */
    private static boolean applyArgumentLocale( Properties tokens ) {
        if (tokens.containsKey( LOCALE_KEY )) {
            String locale = tokens.getProperty( LOCALE_KEY );
            Reporter.logInfo( "LOCALE: from argument: " + locale );
            return applyLocale( locale, true );
        }
        return false;
    }

    private static boolean applyOsLocale() {
        Reporter.logInfo( "LOCALE: from OS: " + defaultLocale );
        return applyLocale( LocaleUtils.localeToString( defaultLocale ), true );
    }

    /**
     * Every successful path ends in the locale_to_use system property; nothing else is changed.
     */
    private static boolean applyLocale( String localeString, boolean onlyVerifiedLocale ) {
        // The default locale needs no lookup, so it works even when locales.jar yielded no
        // supported locales.
        if ( localeString != null && localeString.equals(LocaleUtils.localeToString(LocaleUtils.DEFAULT_LOCALE)) ) {
            setLocaleProperty( localeString );
            return true;
        }
        // The map is empty until initLocales has read locales.xml, so before that every
        // non-default locale fails here.
        SupportedLocale sl = findSupportedLocale( localeString );
        if ( sl == null ) {
            Reporter.logInfo( "LOCALE: " + localeString + ": not translated" );
            return false;
        }
        if ( onlyVerifiedLocale ) {
            if ( !sl.isVerified() ) {
                Reporter.logInfo( "LOCALE: " + localeString + ": not verified" );
                return false;
            }
        }
        setLocaleProperty( localeString );
        return true;
    }

    public static void saveLocale( Locale locale ) {
        String localeString = LocaleUtils.localeToString( locale );
        Settings.writeLocale( Settings.getSettingsFile(), localeString );
        // The locale is also written to the settings file findSettingsFile found, when it is not
        // the global one.
        if ( Settings.isSettingsFileUsable() ) {
            Settings.writeLocale( Settings.getSettingsFilePath(), localeString );
        }
    }

    private static String getLocalesJarPath() {
        return new File( getJarDirectory(), LOCALES_JAR ).getAbsolutePath();
    }

    private static URL getLocalesJarUrl() {
        try {
            return new File( getJarDirectory(), LOCALES_JAR ).toURI().toURL();
        } catch ( MalformedURLException e ) {
            return null;
        }
    }

    /**
     * Converts through LocaleUtils.localeToString so the stored form matches what applyLocale
     * writes for strings.
     */
    public static void setLocaleToUse( Locale locale ) {
        String localeString = LocaleUtils.localeToString( locale );
        setLocaleProperty( localeString );
    }

    private static void setLocaleProperty( String localeString ) {
        System.setProperty( "locale_to_use", localeString );
    }

    /**
     * Order follows locales.xml; an empty array means the jar had no definitions or was never
     * loaded.
     */
    public static SupportedLocale[] getSupportedLocales() {

        Reporter.assertTrue( localesLoaded, "LOCALE: should have checked locales.jar before looking for supported locales" );
        return supportedLocales.values().toArray( new SupportedLocale[0] );
    }

    /**
     * E.g. "fr" finds the "FR" flag; countries without an image give null, and a null code throws.
     */
    public static ImageIcon getCountryFlag( String code ) {

        Reporter.assertTrue( localesLoaded, "LOCALE: should have checked locales.jar before looking for country flag" );
        return countryFlags.get( code.toUpperCase() );
    }

    /**
     * Null or empty gives null; otherwise the locale name must match exactly.
     */
    private static SupportedLocale findSupportedLocale( String localeString ) {
        if ( AppFlags.isNullOrEmpty( localeString ) ) {
            return null;
        }
        return supportedLocales.get( localeString );
    }

    /**
     * Definitions must load before flags, since flags and dictionaries are taken only for loaded
     * locales. A missing or zero-length jar leaves every map as it was; the zip is closed in all
     * cases.
     */
    private static void loadLocalesResources() {
        ZipFile zis = null;
        try {
            final File jarFile = new File( getLocalesJarPath() );
            if ( jarFile.isFile() && jarFile.length() > 0 ) {
                zis = new ZipFile( jarFile );

                loadLocaleDefinitions( zis );
                loadFlagImages( zis );

                final URL url = getLocalesJarUrl();
                if ( url != null ) {
                    // No parent is given, so the system class loader becomes the parent.
                    final ClassLoader classLoader = new URLClassLoader( new URL[]{ url } );
                    loadDictionaries( classLoader );
                }
            }
        } catch ( Exception e ) {
            Reporter.logError( "LOCALE: error loading resources from locales.jar", e );
        } finally {
            StreamUtils.closeQuietly( zis );
        }
    }

    /**
     * Clearing first means a failed parse leaves no supported locales rather than stale ones.
     */
    private static void loadLocaleDefinitions( ZipFile zis ) {
        supportedLocales.clear();
        try {
            final SupportedLocales data = readSupportedLocales( zis );
            for ( SupportedLocale l : data ) {
                supportedLocales.put( l.getName(), l );
            }
            Reporter.logInfo( "LOCALE: " + String.format( "loaded %s supported locales", supportedLocales.size() ) );
        } catch ( Exception e ) {
            Reporter.logError( "LOCALE: error loading supported locales", e );
        }
    }

    /**
     * Parses the root entry locales.xml into a new SupportedLocales; the stream is closed even
     * when parsing throws.
     */
    private static SupportedLocales readSupportedLocales( ZipFile zis ) throws Exception {
        SupportedLocales root = new SupportedLocales();

        InputStream is = null;
        try {
            ZipEntry entry = zis.getEntry( "locales.xml" );
            is = zis.getInputStream( entry );
            LocaleXmlParser.parseLocales( root, is );
        } finally {
            StreamUtils.closeQuietly( (Closeable) is );
        }
        return root;
    }

    private static void loadFlagImages( ZipFile zis ) {

        // Flushing old images before clearing releases their pixel data when the jar is reloaded.
        for (ImageIcon icon : countryFlags.values()) {
            icon.getImage().flush();
        }
        countryFlags.clear();

        try {
            // Without supported locales there are no countries, so the map stays empty.
            if ( supportedLocales.isEmpty() ) {
                return;
            }
            for ( SupportedLocale sl : supportedLocales.values() ) {

                ArString countries = sl.getCountries();
                if ( countries == null || countries.isEmpty() ) {
                    continue;
                }
                for ( String country : countries ) {

                    InputStream is = null;
                    try {

                        // E.g. country "fr" looks for "images/mnTempFlag_FR.gif"; a missing entry
                        // is only logged, and a read error skips just that country.
                        ZipEntry flagEntry = zis.getEntry( "images/mnTempFlag_" + country.toUpperCase() + ".gif" );
                        if ( flagEntry != null ) {
                            is = zis.getInputStream( flagEntry );
                            byte[] arr = StreamUtils.readAll( is );
                            countryFlags.put( country.toUpperCase(), new ImageIcon( Toolkit.getDefaultToolkit().createImage( arr ) ) );
                        } else {
                            Reporter.logInfo( "LOCALE: missing flag image " + country.toUpperCase() );
                        }
                    } catch ( IOException e ) {
                        Reporter.logError( "LOCALE: error reading flag image " + country.toUpperCase(), e );
                    } finally {
                        StreamUtils.closeQuietly( (Closeable) is );
                    }
                }
            }
            Reporter.logInfo( "LOCALE: " + String.format( "loaded %s countries", countryFlags.size() ) );
        } catch ( Exception e ) {
            Reporter.logError( "LOCALE: error loading flag images", e );
        }
    }

    /**
     * Each supported locale gets bundle "text.LocaleRes" from the jar's loader, stored in
     * LocalizedStrings under that locale; one locale's failure is logged and the rest continue.
     */
    private static void loadDictionaries( ClassLoader classLoader ) {
        for ( SupportedLocale l : supportedLocales.values() ) {
            final Locale locale = LocaleUtils.localeForName( l.getName() );
            try {
                ResourceBundle rb = ResourceBundle.getBundle( "text.LocaleRes", locale, classLoader );
                LocalizedStrings.putBundle( locale, rb );
            } catch ( Exception e ) {
                Reporter.logError( "LOCALE: error loading locale selection dictionary for " + locale, e );
            }
        }
    }

    /**
     * Returns the {@code Locale} from the global settings file, or if not found there,
     * the locale to use as given by {@link LocaleUtils#getLocaleToUse()}.
     *
     * @return the current {@code Locale}
     */
    public static Locale getCurrentLocale() {
        // A saved ini value wins; the settings file is read anew on every call.
        Settings settings = new Settings();
        if (settings.loadFile( Settings.getSettingsFile() )) {
            String skipRegional = readIniLocale( settings );
            if (AppFlags.isNotEmpty( skipRegional )) {
                return LocaleUtils.localeForName( skipRegional );
            }
        }
        return LocaleUtils.getLocaleToUse();
    }

    /**
     * Records the translation confirmation for the given locale in the login settings.
     */
    public static void confirmTranslation( String localeString, boolean verifiedTranslation ) {
        // Without a login model nothing is recorded.
        LoginMessage settings = LoginModelHolder.getLoginModel();
        if (settings == null) {
            return;
        }

        String oldConfirmations = settings.getOption(CONFIRMED_TRANSLATIONS_KEY);

        // The new entry goes in front, e.g. "fr_FR/V" with old "de_DE/U;" gives
        // "fr_FR/V;de_DE/U;", and with no old value "fr_FR/V;". Repeated calls add duplicates.
        String newConfirmations = buildTranslationKey(localeString, verifiedTranslation) + SEPARATOR + AppFlags.nullToEmpty(oldConfirmations);
        settings.setOption(CONFIRMED_TRANSLATIONS_KEY, newConfirmations);
    }

    /**
     * E.g. ("fr_FR", true) gives "fr_FR/V"; unverified gives "/U".
     */
    public static String buildTranslationKey( String localeString, boolean isVerified ) {
        return localeString + '/' + ( isVerified ? "V" : "U" );
    }

    /**
     * Unknown or empty locale names count as unverified.
     */
    protected static boolean isLocaleVerified( String locale ) {
        SupportedLocale sl = findSupportedLocale( locale );
        return sl != null && sl.isVerified();
    }

}
