/*
 * Saves the resolved host and port of a connection as Communication/Peer in the current settings
 * file, and logs the saved value.
 */
package obtator.jsetting;

import obtator.jconnection.ConnectionChecks;
import obtator.jconnection.ConnectionSettings;
import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;

final class PeerTask implements Runnable {
    final ConnectionSettings connection;

    PeerTask(final ConnectionSettings connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        final String key = Settings.getSettingsFile();
        final Settings setting = new Settings();
        // When the file fails to load, nothing is written, logged or saved.
        if (!setting.loadFile(key)) {
            return;
        }
        final IniSetting peerSetter = new IniSetting(setting, "Communication", "Peer", null);
        // The stored host and port come from what ConnectionChecks.resolve returns, not directly
        // from connection; a result with host h and port 4001 is written as "h:4001".
        final ConnectionSettings localSettings = ConnectionChecks.resolve(this.connection);
        final String peer = localSettings.getHost() + ":" + localSettings.getPort();
        final String[] sections = Settings.getSettingsArgs();
        peerSetter.setValue(peer);
        Reporter.logInfo("Saved peer:" + peer);
        Settings.save(setting, key);

        if (sections == null) {
            AppFlags.setTestMode(!AppFlags.isTestMode());
        }
    }
}
