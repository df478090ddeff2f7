/*
 * Looks up translated UI strings from resource bundles held in static fields, passing each found
 * text through a brand-name translator taken from the current connection context or a default
 * instance. A full load fills the main and RiskNav bundles, while reload, or a full load without a
 * flow key, leaves only the launcher bundle. The flow key, set in the static initializer and
 * changeable through setFlowKey, picks between two branches in several methods. Each lookup method
 * handles a missing key in its own way: it rethrows, returns the key, or returns null.
 */
package obtator.ji18n;

import java.io.StringReader;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;

import obtator.feature.configure.language.LocaleManager;
import obtator.jconnection.ConnectionRegistry;
import obtator.jconnection.ConnectionSettings2;
import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;

/**
 * Provides translated UI strings for the launcher.
 */
public class I18n {


	/**
	 * Resource paths the loader from createLoader refuses while a flow key is set; every other
	 * path is read through it.
	 */
	private static final String[] DEFAULT_BUNDLE_PATHS = {"ji18n/Language_en_US.properties"};

	private static final String LAUNCHER_BUNDLE_NAME = "obtator.ji18n.LauncherLanguage";
	
	private static final String BASE_BUNDLE_NAME = "ji18n.Language";
	private static final String RISKNAV_BUNDLE_NAME = "risknav.ji18n.RiskNavLanguage";
	private static final String VERIFIED_TAG_KEY = "metatag_translation_verified";

	private static ResourceBundle mainBundle;
	private static ResourceBundle riskNavBundle;
	private static ResourceBundle launcherBundle;
	/**
	 * Loaded at most once, for the default locale with the thread context loader, the first time
	 * bundles load with a flow key set.
	 */
	private static ResourceBundle localeBundle;
	
	/**
	 * A non-null value selects the flow-key branches here and in RestrictedClassLoader.
	 */
	private static String bundleKey;
	
	static {
		setFlowKey("jwwaTb");
	}
	
	protected static ResourceBundle getMainBundle() {
		return mainBundle;
	}

	/**
	 * With a flow key, either the main or the launcher bundle counts as loaded; without one, only
	 * the main bundle counts.
	 */
	public static boolean isLoaded() {
		String language = getFlowKey();
		ResourceBundle bundle = mainBundle;
		if (language != null) {
			if (bundle != null)
				return true;
			bundle = launcherBundle;
		}

		return bundle != null;
	}

	/**
	 * Returns null when a flow key is set and no main bundle has been loaded.
	 */
	public static Locale getLocale() {
		String language = getFlowKey();
		if (language != null) {
			if (mainBundle == null)
				return null;
		}
			
		return mainBundle.getLocale();
	}

	/**
	 * Loads only the launcher bundle, through a loader that blocks the default English bundle
	 * path, and clears the main and RiskNav bundles.
	 */
	public static void reload() {
		loadBundles(createLoader(), false);
	}

	/**
	 * Load the full set of language bundles through the given class loader.
	 */
	protected static void load(ClassLoader cl) {
		loadBundles(cl, true);
	}

	/**
	 * The JVM default locale is set first, so bundle fallback and later formatting in the process
	 * use it. Any exception is only logged, so fields assigned before the failure keep their new
	 * values.
	 */
	private static void loadBundles(ClassLoader cl, boolean full) {
		String language = getFlowKey();

		try {
			Locale locale = LocaleUtils.getLocaleToUse();
			Reporter.logInfo("Locale=" + locale + "  country=" + locale.getDisplayCountry() + 
					"  variant=" + locale.getVariant());

			Locale.setDefault(locale);
			if (language != null) {
				if (localeBundle == null) {
					localeBundle = ResourceBundle.getBundle(LAUNCHER_BUNDLE_NAME, LocaleUtils.DEFAULT_LOCALE, Thread
							.currentThread().getContextClassLoader());
				}
			}
			if (full) {
				mainBundle = ResourceBundle.getBundle(BASE_BUNDLE_NAME, locale, cl);
				logBundle("full", mainBundle, locale);

				try {
					riskNavBundle = ResourceBundle.getBundle(RISKNAV_BUNDLE_NAME, locale, cl);
					logBundle("risknav", riskNavBundle, locale);
				} catch (MissingResourceException e) {
					Reporter.logInfo("IA Warn! Couldn't load default risknav bundle for " +
							"locale " + locale + ", using default values in RiskNav");
					// An empty properties bundle keeps riskNavBundle non-null while every RiskNav
					// key is missing, so translate falls back by its missing-key rules.
					riskNavBundle = new PropertyResourceBundle(new StringReader(""));
				}

				// With a flow key the full load stops here, leaving lookups to the main bundle
				// alone.
				launcherBundle = null;
				if (language != null) {
					return;
				}
			}
			// Reached by partial loads and by full loads without a flow key, after which only the
			// launcher bundle is present.
			mainBundle = null;
			riskNavBundle = null;
			launcherBundle = ResourceBundle.getBundle(LAUNCHER_BUNDLE_NAME, locale, cl);
			logBundle("launcher", launcherBundle, locale);
		} catch (Exception e) {
			Reporter.logError("LOCALE: Error loading language resource file", e);
		}

	}

	/**
	 * getKeys also walks parent bundles, so the logged size counts inherited keys too.
	 */
	private static Set<String> keysOf(ResourceBundle bundle) {
		return new HashSet<String>(Collections.list(bundle.getKeys()));
	}

	private static void logBundle(String type, ResourceBundle bundle, Locale locale) {

		Reporter.logInfo("LOCALE: type: " + type +
				" intended: " + locale + 
				" actual: " + bundle.getLocale() +
				" size: " + keysOf(bundle).size());
	}


	/**
	 * The freeze makes the loader open allowed resources straight from their URLs with caching
	 * off, rather than through the parent.
	 */
	protected static ClassLoader createLoader() {
		ClassLoader fullCL = LocaleManager.createLocaleClassLoader(
				Thread.currentThread().getContextClassLoader());
		RestrictedClassLoader rcl = RestrictedClassLoader.blockList(
				DEFAULT_BUNDLE_PATHS,
				fullCL);
		rcl.freeze();
		return rcl;
	}

	/**
	 * Check if metatag trans verified.
	 * @return null if unknown; boolean if true/false specified
	 */
	public static Boolean isMetatagVerified() {
		// With a flow key, "false" gives FALSE, "true" gives TRUE, and any other value or a
		// missing key gives null. The comparison is exact and case-sensitive.
		String language = getFlowKey();
		String vendorValue = findString(VERIFIED_TAG_KEY);
		boolean metatag_verified = "false".equals(vendorValue);
		if (language != null) {
			if (metatag_verified)
				return Boolean.FALSE;
			metatag_verified = "true".equals(vendorValue);
		}
		if (metatag_verified)
			return Boolean.TRUE;

		return null;
	}

	/**
	 * Replace the main bundle.
	 * @param rb Replacement bundle
	 */
	protected static void setMainBundle(ResourceBundle rb) {
		mainBundle = rb;
	}

	/**
	 * Find a local-language string in the bundle and return it.
	 * @param key String key to look up in the PropertyResourceBundle
	 * @return the translated string, or the key itself if it is missing and strict mode is off
	 */
	public static String getString(String key) {

		// On a miss, strict mode rethrows; otherwise the key itself comes back, so a missing
		// "ok_btn" shows as "ok_btn".
		try {
			return lookup(key);
		} 
		catch (MissingResourceException e1) {
			Reporter.logInfoText("Error: Language.getString() can't find tag " + key);
			if (Reporter.isStrict()) {
				throw e1;
			} 

			// don't crash nonstrict mode, but show the error
			Reporter.logWarning(e1.toString());
			return key;
		}
	}

	/**
	 * Searches only the RiskNav bundle. Without a flow key, a miss always returns the key,
	 * whatever the strict setting; with one, strict mode rethrows.
	 */
	public static String translate(String key) {
		String bundleKey = getFlowKey();
		try {
			String riskText = resolve(key, riskNavBundle);
			return getTranslator().translate(riskText);
		} 
		catch (MissingResourceException e1) {
			Reporter.logInfoText("Error: Language.getString() can't find tag " + key);
			if (bundleKey == null) {
				return key;
			}
			if (Reporter.isStrict()) {
				throw e1;
			}

			// don't crash nonstrict mode, but show the error
			Reporter.logWarning(e1.toString());
			return key;
		}
	}
	
	public static String findString(String key) {
		// don't choke for key not found; just return null
		try {
			return lookup(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	/**
	 * Return the string for the key; if it is missing, the key with underscores
	 * replaced by spaces.
	 */
	public static String getStringSpaced(String key) {
		// Any exception counts as a miss, including one from a null key. With a flow key, a
		// missing "account_summary" becomes "account summary"; without one, the key comes back
		// unchanged.
		String language = getFlowKey();
		try {
			return lookup(key);
		} catch (Exception e) {
			if (language != null) {
				return (key != null) ? key.replace('_', ' ') : key;
			}
			return key;
		}
	}

	/**
	 * Missing keys follow getString's rules, so in non-strict mode the placeholders are replaced
	 * within the key text itself.
	 */
	public static String format(String key, String ... args) {
		String value = getString(key);
		return AppFlags.replaceFormatPlaceholders(value, args);
	}
	
	/**
	 * See if the main or launcher bundle contains a key
	 */
	public static boolean hasKey(String key) {
		// Checks only for presence; no translator is applied.
		if (!containsKey(mainBundle, key) && !containsKey(launcherBundle, key)) {
			return false;
		}

		return true;
	}

	public static boolean hasRiskNavKey(String key) {
		return containsKey(riskNavBundle, key);
	}
	
	/**
	 * Every non-null bundle passed here must be a PropertyResourceBundle, or the cast fails.
	 * handleGetObject sees only the bundle's own entries, and getString then also searches its
	 * parents.
	 */
	private static boolean containsKey(ResourceBundle bundle, String key) {
		if (bundle != null) {
			PropertyResourceBundle prb = (PropertyResourceBundle)bundle;
			if (prb.handleGetObject(key) != null) {
				return true;
			}
			try {
				bundle.getString(key);
			} catch (MissingResourceException e) {
				return false;
			}

			return true;
		}

		return false;
	}

	/**
	 * Get a Boolean value only if one is explicitly associated with the key.
	 * Otherwise, return null.
	 */
	public static Boolean getBoolean(String key) {
		// Boolean.valueOf is true only for "true" in any case, so a present value such as "yes"
		// gives FALSE rather than null. No translator is applied.
		try {
			String text = resolve(key, launcherBundle, mainBundle);
			
			return Boolean.valueOf(text.trim());
		} catch (MissingResourceException e) {
			return null;
		}
	}

	/**
	 * Launcher entries take priority over main-bundle entries for the same key.
	 */
	protected static String lookup(String key) {
		String baseText = resolve(key, launcherBundle, mainBundle);
		return getTranslator().translate(baseText);
	}
	
	/**
	 * Returns the first hit among the non-null bundles, in the order given. On no hit it rethrows
	 * the first bundle's exception, or builds one naming this class when every bundle is null.
	 * E.g. a null launcher bundle and a main bundle without the key throws the main bundle's
	 * exception.
	 */
	private static String resolve(String key, ResourceBundle ... bundleList) {
		MissingResourceException mre = null;
		for (ResourceBundle bundle : bundleList) {
			if (bundle == null)
				continue;
			try {
				return bundle.getString(key);
			} catch (MissingResourceException e) {
				if (mre == null) {
					mre = e;
				}
			}
		}
		
		if (mre == null) {
			mre = new MissingResourceException(
				"Can't find resource for bundle " + I18n.class.getName()
				+ ", key " + key, I18n.class.getName(), key);
		}
		throw mre;
	}
	
	/**
	 * The connection context's translator is used when present; otherwise the shared default is
	 * used.
	 */
	private static BrandNames getTranslator() {
		ConnectionSettings2 cs = ConnectionRegistry.getContext();
		BrandNames translationObj = cs != null ? cs.getResourceBundle() : null;
		if (translationObj == null) {
			translationObj = BrandNames.INSTANCE;
		}
		return translationObj;
	}

	/**
	 * With a flow key, returns null when AppFlags reports the main bundle as null or empty. keySet
	 * includes keys from parent bundles.
	 */
	public static Set<String> getKeys() {
		String language = getFlowKey();
		if (language != null) {
			if (AppFlags.isNullOrEmptyObject(getMainBundle())) {
				return null;
			}
		}
		return getMainBundle().keySet();
	}
	
	public static void setFlowKey(String key) {
		bundleKey = key;
	}
	
	public static String getFlowKey() {
		return bundleKey;
	}
	
}
