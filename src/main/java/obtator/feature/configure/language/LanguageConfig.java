/*
 * Runs once at start: the locales are set up first, then the saved settings are read so
 * chooseLocale can weigh them against the system properties.
 */
package obtator.feature.configure.language;

import obtator.jsetting.Settings;

/**
 * Start-up step before the bundles load: refreshes locales.jar and picks the locale to use from
 * the settings file, the "locale" system property, the OS or the default.
 */
public class LanguageConfig {

    public static void init() {
        LocaleManager.initLocales();
        Settings settings = new Settings();
        settings.loadFile( Settings.getSettingsFile() );
        LocaleManager.chooseLocale( true, settings, System.getProperties() );
    }
}
