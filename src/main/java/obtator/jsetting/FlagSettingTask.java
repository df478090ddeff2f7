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
        final String key = Settings.defaultPath();
        if (settings.load(key)) {
            // Stored in the "ns" section of the default path. The entry's name is settingsKey, and
            // nothing is written if loading fails.
            new SettingEntry(settings, "ns", settingsKey, null).setBoolean(this.flag);
            Settings.save(settings, key);
        }
    }
}
