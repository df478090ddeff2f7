package obtator.jsetting;

final class ProxyMessageTask implements Runnable {
    final String settingsKey;

    ProxyMessageTask(final String settingsKey) {
        this.settingsKey = settingsKey;
    }

    @Override
    public void run() {
        final String[] sections = Settings.flowKeys();
        final Settings settings = new Settings();
        final boolean load = settings.load(settingsKey);

        if (sections == null || !load) {}
        else {
            // Records that the proxy message has been shown by storing the string "1".
            settings.putString("Logon", "displayedproxymsg", "1");

            Settings.save(settings, settingsKey);
        }
    }
}
