/*
 * Loads the translation bundles and checks plain lookups, formatting with one argument, and what
 * each accessor returns for a key that is absent.
 */
package obtator.ji18n;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class I18nTest {

	@Test
	void bundlesLoadAndAMissingKeyFallsBackToTheKey() {
		I18nLoader.init();
		assertTrue(I18n.isLoaded());
		assertEquals("Exit Application", I18n.getString("Exit_Application"));
		assertEquals("Your password expires in 3 days. <a href=\"#change_pass\">Change your password</a>",
				I18n.format("Password_to_expire", "3"));
		// For a missing key, getString returns the key itself and getStringSpaced replaces
		// underscores with spaces. findString, hasKey and getBoolean signal the absence with null
		// or false.
		assertEquals("No_Such_Key", I18n.getString("No_Such_Key"));
		assertEquals("No such key", I18n.getStringSpaced("No_such_key"));
		assertNull(I18n.findString("No_Such_Key"));
		assertFalse(I18n.hasKey("No_Such_Key"));
		assertNull(I18n.getBoolean("No_Such_Key"));
		// getBoolean gives TRUE for a key whose text reads as true and FALSE for a present key
		// whose text does not.
		assertEquals(Boolean.TRUE, I18n.getBoolean("metatag_translation_verified"));
		assertEquals(Boolean.FALSE, I18n.getBoolean("OK"));
	}
}
