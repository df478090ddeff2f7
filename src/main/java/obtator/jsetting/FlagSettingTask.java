/*
 * Loads the current settings file into the given Settings and, only if the load succeeds, writes
 * the flag through an IniSetting for section "ns" and key settingsKey, then saves the file.
 */
package obtator.jsetting;

class FlagSettingTask implements Runnable {
    final String settingsKey;
    final boolean flag;
    final Settings settings;

    FlagSettingTask(final Settings settings, final String settingsKey,
            final boolean flag) {
        this.settings = settings;
        this.settingsKey = settingsKey;
        this.flag = flag;
    }

    @Override
    public void run() {
        // settingsKey names the entry, not the file; the file comes from
        // Settings.getSettingsFile().
        final String key = Settings.getSettingsFile();
        if (settings.loadFile(key)) {
            new IniSetting(settings, "ns", settingsKey, null).setBoolean(this.flag);
            Settings.save(settings, key);
        }
    }
}
