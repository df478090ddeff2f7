/*
 * Package-private static accessor that returns the connection settings' config key as a flag
 * object.
 */
package obtator.jconnection;

/**
 * Switch read by the competing-session handlers; non-null in a normal run.
 */
final class AppFlags {
    private AppFlags() {
    }

    static Object getFlag() {
        return ConnectionSettings.getConfigKey();
    }
}
