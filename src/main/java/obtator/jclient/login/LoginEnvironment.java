/*
 * Static facts about the run: automation follows the AppFlags test mode on every call, and
 * DATA_LOCATIONS refers to SettingsLocation's default location.
 */
package obtator.jclient.login;

import obtator.jutils.AppFlags;

/**
 * How the login runs: automated (test mode) or interactive, and where user data lives by default.
 */
public final class LoginEnvironment {

    public static final SettingsLocation DATA_LOCATIONS = SettingsLocation.DEFAULT_LOCATION;

    public static boolean isAutomated() {
        return AppFlags.isTestMode();
    }

    private LoginEnvironment() {}
}
