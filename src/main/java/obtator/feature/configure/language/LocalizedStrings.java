/*
 * Looks up UI strings in resource bundles that LocaleManager registers per locale, falling back to
 * the default locale's bundle and then to a caller-given fallback, often the key itself.
 */
package obtator.feature.configure.language;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import obtator.ji18n.LocaleUtils;

public class LocalizedStrings {
    /**
     * Keyed by LocaleUtils.localeToString of each locale, so lookups must convert the same way.
     */
    private static Map<String, ResourceBundle> bundlesByLocale = new HashMap<String, ResourceBundle>();

    static void putBundle(Locale locale, ResourceBundle bundle) {
        bundlesByLocale.put(LocaleUtils.localeToString(locale), bundle);
    }

    public static String getStringForLocale(Locale locale, String key) {
        return lookupString( locale, key, key );
    }

    public static String getStringOrKey(String key) {
        return getStringWithFallback( key, key );
    }

    public static String getStringWithFallback(String key, String fallback) {
        Locale l = LocaleUtils.getLocaleToUse();
        return lookupString(l, key, fallback);
    }

    /**
     * Tries the bundle for l, then the default locale's bundle; a key missing from the bundle
     * found gives the fallback without this class trying the default bundle.
     */
    public static String lookupString(Locale l, String key, String fallback) {
        try {
            ResourceBundle bundle = bundlesByLocale.get(LocaleUtils.localeToString(l));
            if (bundle == null) {
                bundle = bundlesByLocale.get(LocaleUtils.localeToString(LocaleUtils.DEFAULT_LOCALE));
            }

            if (bundle == null) {
                return fallback;
            }

            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return fallback;
        }
    }

    /**
     * E.g. for fr_FR the key "fr_FR" is used when it has a translation; if it comes back
     * unchanged, the translation of "fr", or "fr" itself, is used instead.
     */
    public static String localeBundleKey( Locale locale ) {
        String tag = locale.getLanguage() + "_" + locale.getCountry();
        if (tag.equals(getStringOrKey(tag))) {
            tag = getStringOrKey(locale.getLanguage());
        }
        else {
            tag = getStringOrKey(tag);
        }

        return tag;
    }

}
