/*
 * Stores the remote order-routing host and port in the IBGateway section of the settings file
 * named by settingsKey, using the given Settings, and then saves it.
 */
package obtator.jsetting;

class OrderRoutingTask implements Runnable {
    final String settingsKey;
    final String remoteHost;
    final int remotePort;
    final Settings settings;

    OrderRoutingTask(final Settings settings, final String settingsKey, final String remoteHost,
            final int remotePort) {
        this.settings = settings;
        this.settingsKey = settingsKey;
        this.remoteHost = remoteHost;
        this.remotePort = remotePort;
    }

    @Override
    public void run() {
        final String[] sections = Settings.getSettingsArgs();

        // Loading happens before the check, so the shared Settings is reloaded from disk even when
        // there are no settings arguments or the load fails and nothing is saved.
        final boolean load = settings.loadFile(settingsKey);
        if (sections == null || !load) {}
        else {
            settings.setString("IBGateway", "RemoteHostOrderRouting", this.remoteHost);
            settings.setInt("IBGateway", "RemotePortOrderRouting", this.remotePort);

            Settings.save(settings, this.settingsKey);
        }
    }
}
