/*
 * Holds the one auto-update service for the process, chosen once when the class loads. A system
 * property may name an implementation class; if it is unset or cannot be created, the dummy
 * service is used.
 */
package obtator.autoupdate;

import obtator.jutils.Reporter;

public class AutoUpdateServiceLocator
{
    /**
     * The name of the system property which specifies which auto-update service implementation to use.
     *
     */
    private static final String SERVICE_IMPL_PROPERTY = "obtator.autoupdate.serviceImpl";

    private static IAutoUpdateService service;

    /**
     * Runs before any caller can reach getService, and loadService always ends with a non-null
     * service.
     */
    static
    {
        loadService();
    }

    // Hide the constructor since we have no instance variables
    private  AutoUpdateServiceLocator()
    {
        // Intentionally empty.
    }

    public static IAutoUpdateService getService()
    {
        return service;
    }

    private static void loadService()
    {
        final String serviceImpl = System.getProperty(SERVICE_IMPL_PROPERTY);
        Reporter.logDebugFormatted("%s: %s", SERVICE_IMPL_PROPERTY, serviceImpl);

        if (serviceImpl != null) {
            try {
                // The class needs a public no-argument constructor; any exception from loading,
                // constructing or casting is logged and leaves service null.
                service = (IAutoUpdateService) Class.forName(serviceImpl).newInstance();
            }
            catch (final Exception e) {
                Reporter.logError(
                        String.format(
                                "Error creating an instance of the '%s' class. Using the default implementation.",
                                serviceImpl),
                        e);
            }
        }

        // Reached when the property is unset or creation failed.
        if (service == null) {
            service = new DummyAutoUpdateService();
        }
    }
}
