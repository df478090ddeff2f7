/*
 * Saves the given Settings under settingsKey as they stand, with no load first. Whatever the
 * object holds when the task runs is what gets written.
 */
package obtator.jsetting;

class SaveSettingsTask implements Runnable {
    final String settingsKey;
    final Settings settings;

    SaveSettingsTask(final Settings settings, final String settingsKey) {
        this.settings = settings;
        this.settingsKey = settingsKey;
    }

    @Override
    public void run() {
        Settings.save(settings, settingsKey);
    }
}
