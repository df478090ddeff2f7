package obtator.jconnection;

import obtator.download.DownloadManager;
import obtator.download.util.ClassLoaderProvider;
import obtator.jutils.Util;

/**
 * Helper class to handle access to optional factory
 * 
 */
public class FixLogonHandlerHolder {
    private static final String FIXLOGON_HANDLER_CLASS = "jconnection.FixLogonHandlerFactory";
    private static LogonHandlerFactory factory = null;
    
    public static boolean isLoaded() {
        return factory != null;
    }
    
    /**
     * Disable default constructor (make sure instance is never instantiated)
     */
    private FixLogonHandlerHolder() {
    }
    
    /**
     * Loads the factory lazily by class name. It uses the download provider's class loader when
     * one exists, else the thread's context loader. On any failure, the error is logged, null is
     * returned and the next call tries again.
     */
    public static LogonHandlerFactory getFactory() {
        if (factory == null) {
            try {
                ClassLoaderProvider obl = DownloadManager.getProvider();
                ClassLoader cl = (obl != null) ? obl.getClassLoader() :
                    Thread.currentThread().getContextClassLoader();                
                factory = (LogonHandlerFactory) Class.forName(FIXLOGON_HANDLER_CLASS, true, cl).newInstance();
            } catch (Throwable ex) {
                Util.logThrowable(ex);
            }
        }
        return factory;
    }
}
