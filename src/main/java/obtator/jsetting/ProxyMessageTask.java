/*
 * Marks the proxy message as displayed by storing "1" as Logon/displayedproxymsg in the settings
 * file named by settingsKey. This happens only when settings arguments exist and the file loads.
 */
package obtator.jsetting;

final class ProxyMessageTask implements Runnable {
    final String settingsKey;

    ProxyMessageTask(final String settingsKey) {
        this.settingsKey = settingsKey;
    }

    @Override
    public void run() {
        final String[] sections = Settings.getSettingsArgs();
        final Settings settings = new Settings();
        final boolean load = settings.loadFile(settingsKey);

        if (sections == null || !load) {}
        else {
            settings.setString("Logon", "displayedproxymsg", "1");

            Settings.save(settings, settingsKey);
        }
    }
}
