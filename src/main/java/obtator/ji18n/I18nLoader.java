/*
 * At start-up, init hands I18n.load the loader that I18n.createLoader builds.
 */
package obtator.ji18n;

/**
 * Loads the language bundles at start-up, through the locales.jar loader.
 */
public class I18nLoader {

	public static void init() {
		I18n.load(I18n.createLoader());
	}
}
