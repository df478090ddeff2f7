/*
 * Exposes three JVM system properties through static getters; the private constructor stops
 * instantiation.
 */
package jclient;

/**
 * ClientPaths.java
 */
public class ClientPaths
{
    private static final String PRIVATE_LABEL_KEY = "privateLabel";
    private static final String INSTALLER_VERSION_KEY = "installerVersion";
    private static final String INSTALL_DIR_KEY = "installDir";

    public static String getPrivateLabel()
    {
        // Returns null when the property is not set, as does getInstallDir; only the installer
        // version has a default, unknown.
        return System.getProperty(PRIVATE_LABEL_KEY);
    }

    public static String getInstallerVersion()
    {
        return System.getProperty(INSTALLER_VERSION_KEY, "unknown");
    }

    public static String getInstallDir()
    {
        return System.getProperty(INSTALL_DIR_KEY);
    }

    private ClientPaths()
    {
        //  no-arg prohibit instantiation.
    }
}
