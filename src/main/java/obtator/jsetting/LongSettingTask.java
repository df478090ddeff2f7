/*
 * Loads the current settings file and, only on success, writes value as decimal text through an
 * IniSetting for section "settings" and key settingsKey, then saves the file.
 */
package obtator.jsetting;

class LongSettingTask implements Runnable {
    final String settingsKey;
    final long value;
    final Settings settings;

    LongSettingTask(final Settings settings, final String settingsKey,
            final long value) {
        this.settings = settings;
        this.settingsKey = settingsKey;
        this.value = value;
    }

    @Override
    public void run() {
        final String key = Settings.getSettingsFile();
        if (settings.loadFile(key)) {
            // For example, a value of -42 is stored as the text "-42".
            new IniSetting(settings, "settings", settingsKey, null).setValue("" + value);
            Settings.save(settings, key);
        }
    }
}
