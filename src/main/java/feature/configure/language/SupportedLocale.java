/*
 * Holds one locale's name, verified flag and countries list, plus a class-wide initialization flag
 * that LocaleXmlParser reads and that class loading sets to true.
 */
package feature.configure.language;

import jutils.ArString;

import jxmlable.DontObfuscate;

import obtator.jutils.AppFlags;

/**
 * Represents a locale supported by JTS. Used by SupportedLocales
 *
 */
public class SupportedLocale implements DontObfuscate
{

    private String m_name;

    private boolean m_verified;

    private ArString m_countries;

    static {
    	// Static fields start false, so this sets the flag true when the class loads.
    	if (isUninitialized()) {
    		setInitialized(true);
    	}
    }

    public SupportedLocale()
    {
    }

    public SupportedLocale(String name, boolean verified, ArString countries) 
    {
    	boolean isInitialized = isInitialized();
		m_name = name;
		m_verified = verified;
		m_countries = countries;
		if (AppFlags.isTestMode()) {
			// In test mode every construction flips the shared flag, which changes the branch the
			// next parseLocale call takes.
			setInitialized(!isInitialized);
		}
    }


    public static void setInitialized(boolean initialized) {
    	SupportedLocale.initialized = initialized;
    }

    public static boolean isInitialized() {return initialized;}
    private static boolean initialized;
    public static boolean isUninitialized() {return !isInitialized();}
    
    public String getName() {
    	return m_name;
    }
    public boolean isVerified() {
    	return m_verified;
    }
    public ArString getCountries() {
    	return m_countries;
    }

}
