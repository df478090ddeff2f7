/*
 * Stores settingsDir as Communication/SettingsDir in the settings file named by settingsKey,
 * loaded into a fresh Settings. It writes only when settings arguments exist and the load
 * succeeds.
 */
package obtator.jsetting;

final class SettingsDirTask implements Runnable {
    final String settingsKey;
    final String settingsDir;

    SettingsDirTask(final String settingsKey, final String settingsDir) {
        this.settingsKey = settingsKey;
        this.settingsDir = settingsDir;
    }

    @Override
    public void run() {
        final Settings setting = new Settings();
        final String[] sections = Settings.getSettingsArgs();
        final boolean load = setting.loadFile(settingsKey);
    
        if (sections == null || !load) {}
        else {
            setting.setString("Communication", "SettingsDir", this.settingsDir);
            Settings.save(setting, settingsKey);
        }
    }
}
