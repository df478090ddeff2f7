/*
 * Loads an optional ConnectionComponents implementation by reflection on first use and keeps it in
 * a static field. It uses the jar cache's class loader when DownloadRegistry provides one, and the
 * thread context loader otherwise. If loading fails, the error is logged and the field stays null,
 * so the next getFactory call tries again and isLoaded keeps returning false.
 */
package obtator.jconnection;

import obtator.download.DownloadRegistry;
import obtator.download.util.ClassLoaderProvider;
import obtator.jutils.Reporter;

/**
 * Helper class to handle access to optional factory
 * 
 */
public class FixLogonHandlerHolder {
    private static final String FIXLOGON_HANDLER_CLASS = "jconnection.FixLogonHandlerFactory";
    private static ConnectionComponents factory = null;
    
    public static boolean isLoaded() {
        return factory != null;
    }
    
    /**
     * Disable default constructor (make sure instance is never instantiated)
     */
    private FixLogonHandlerHolder() {
    }
    
    public static ConnectionComponents getFactory() {
        if (factory == null) {
            try {
                ClassLoaderProvider obl = DownloadRegistry.getJarCache();
                // Classes from downloaded jars are visible only through the cache's loader, so the
                // context loader is only the fallback.
                ClassLoader cl = (obl != null) ? obl.getClassLoader() :
                    Thread.currentThread().getContextClassLoader();                
                // The true argument runs the class's static initializers before the instance is
                // created.
                factory = (ConnectionComponents) Class.forName(FIXLOGON_HANDLER_CLASS, true, cl).newInstance();
            } catch (Throwable ex) {
                // Throwable is caught so that linkage errors from a missing or incompatible class
                // are logged as well.
                Reporter.logThrowable(ex);
            }
        }
        return factory;
    }
}
