/*
 * Stores the gateway API options (API-only mode, local server port, debug writing and trusted IPs)
 * in the IBGateway section of the settings file named by settingsKey, using the Settings passed
 * in, and then saves it.
 */
package obtator.jsetting;

class GatewayApiTask implements Runnable {
    final String settingsKey;
    final boolean apiOnly;
    final int localServerPort;
    final boolean writeDebug;
    final String trustedIps;
    final Settings settings;

    GatewayApiTask(final Settings settings, final String settingsKey, final boolean apiOnly,
            final int localServerPort, final boolean writeDebug,
            final String trustedIps) {
        this.settings = settings;
        this.settingsKey = settingsKey;
        this.apiOnly = apiOnly;
        this.localServerPort = localServerPort;
        this.writeDebug = writeDebug;
        this.trustedIps = trustedIps;
    }

    @Override
    public void run() {
        final String[] sections = Settings.getSettingsArgs();

        // The file is loaded before the check, so the shared Settings is reloaded even when
        // nothing is written. A null settings-argument array or a failed load skips both the
        // writing and the saving.
        final boolean load = settings.loadFile(settingsKey);
        if (sections == null || !load) {}
        else {
            settings.setBoolean("IBGateway", "ApiOnly", this.apiOnly);
            settings.setInt("IBGateway", "LocalServerPort", this.localServerPort);
            settings.setBoolean("IBGateway", "WriteDebug", this.writeDebug);
            // trustedIps is stored as the exact string given, with no parsing or validation here.
            settings.setString("IBGateway", "TrustedIPs", this.trustedIps);

            Settings.save(settings, this.settingsKey);
        }
    }
}
