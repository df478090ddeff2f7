/*
 * Stores the HTTP proxy host, the proxy port and the no-internet flag in the Communication section
 * of the settings file named by settingsKey. It uses a fresh Settings and writes only when
 * settings arguments exist and the file loads.
 */
package obtator.jsetting;

final class HttpProxyTask implements Runnable {
    final String settingsKey;
    final String proxyHost;
    final int proxyPort;
    final boolean noInternet;

    HttpProxyTask(final String settingsKey,
            final String proxyHost, final int proxyPort,
            final boolean noInternet) {
        this.settingsKey = settingsKey;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.noInternet = noInternet;
    }

    @Override
    public void run() {
        final String[] sections = Settings.getSettingsArgs();
        final Settings settings = new Settings();
        final boolean load = settings.loadFile(settingsKey);

        if (sections == null || !load) {}
        else {
            // Each putIfNotDefault call is given the default for its value: an empty host, port 0
            // and false.
            Settings.putIfNotDefault(settings, "Communication", "HttpProxyHost", proxyHost, "");
            Settings.putIfNotDefault(settings, "Communication", "HttpProxyPort", proxyPort, 0);
            Settings.putIfNotDefault(settings, "Communication", "NoInternet", noInternet, false);

            Settings.save(settings, settingsKey);
        }
    }
}
