/*
 * Holds constants: CAPS_LOCK and APP_LOGO reuse the WARNING and LOGIN resource images, and
 * MODE_SWITCH is a ThemedImage of its own.
 */
package obtator.trader.common;

import trader.common.TraderIcons;

/**
 * Images of the login window.
 */
public final class Icons {
    public static final TraderIcons CAPS_LOCK = ResourceKeys.WARNING;
    public static final TraderIcons APP_LOGO = ResourceKeys.LOGIN;
    public static final TraderIcons MODE_SWITCH = new ThemedImage("mode_switch", 16);

    private Icons() {
    }
}
