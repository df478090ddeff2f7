package obtator.jclient;

import obtator.jconnection.ConnectionSettings2;

/**
 * A connection provider whose connected state can also be changed.
 */
public interface ConnectionToggle extends ConnectionProvider {
    void setConnected(boolean z);

    /**
     * The same settings, read for their display font.
     */
    default ConnectionSettings2 getDisplaySettings() {
        return getConnectionSettings();
    }
}
