/*
 * Writes region to Communication/Region in the settings file named by settingsKey and saves the
 * file. This happens only when settings arguments exist and the file loads into a fresh Settings.
 */
package obtator.jsetting;

final class RegionTask implements Runnable {
    final String settingsKey;
    final String region;

    RegionTask(final String settingsKey, final String region) {
        this.settingsKey = settingsKey;
        this.region = region;
    }

    @Override
    public void run() {
        final String[] sections = Settings.getSettingsArgs();
        final Settings settings = new Settings();
        final boolean load = settings.loadFile(settingsKey);

        if (sections == null || !load) {}
        else {
            settings.setString("Communication", "Region", region);

            Settings.save(settings, settingsKey);
        }
    }
}
