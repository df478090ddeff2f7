package obtator.download;

import obtator.jutils.ReflectionHelper;

/**
 * Utility class for interacting with Java WebStart services.
 */
public class JnlpServices {

    /**
     * Class and method names are kept as strings and resolved reflectively, so this class has no
     * compile-time dependency on javax.jnlp.
     */
    private static final String JNLP_PREFIX = "javax.jnlp.";
    private static final String BASIC_SERVICE = JNLP_PREFIX + "BasicService";
    private static final String SERVICE_MANAGER = JNLP_PREFIX + "ServiceManager";
    private static final String GET_CODE_BASE = "getCodeBase";
    private static final String LOOKUP = "lookup";

    // private constructor; this class is only offered up as static methods.
    private JnlpServices() {
    }

    /**
     * Invoke the {@code javax.jnlp.BasicService#getCodeBase()} method via reflection.
     * In test mode the service object itself is converted to a string.
     */
    public static String getCodeBase() throws Exception {
        String codeBase = null;

        final boolean testMode = DownloadRegistry.isEnabled();
        final Object basicService = lookupService(BASIC_SERVICE);
        Object result = basicService;
        // Outside test mode, a missing service or a null code base yields null rather than an
        // exception.
        if ( !testMode ) {
            if ( basicService == null )
                return codeBase;
            // The method is invoked with no arguments, and its result is converted with toString
            // below.
            result = ReflectionHelper.invokeInstance(basicService, GET_CODE_BASE, new Object[0]);
            if ( result == null )
                return codeBase;
        }
        codeBase = result.toString();

        return codeBase;
    }

    /**
     * Get a {@code javax.jnlp.ServiceManager} service by name.
     */
    public static Object lookupService(String serviceName) throws Exception {
        // Any exception from the reflective lookup propagates to the caller.
        // DownloadRegistry.getCodebase catches it.
        return
            ReflectionHelper.invokeStatic(
                getServiceLoader(),
                SERVICE_MANAGER,
                LOOKUP,
                new Object[] { serviceName } );
    }

    /**
     * Find the classloader to use when searching for JNLP classes.
     * The {@code ThreadContextClassLoader} is used if available;
     * the {@code SystemClassLoader} is used otherwise.
     */
    private static ClassLoader getServiceLoader() {
        final boolean testMode = DownloadRegistry.isEnabled();
        ClassLoader ctxLoader = Thread.currentThread().getContextClassLoader();
        // The system class loader is used only when the context class loader is null and test mode
        // is off.
        return ( testMode || ctxLoader != null ? ctxLoader : ClassLoader.getSystemClassLoader() );
    }
}
