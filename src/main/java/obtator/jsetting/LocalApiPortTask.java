/*
 * Removes the LocalApiPort entry from the given Settings and saves it under settingsKey.
 */
package obtator.jsetting;

class LocalApiPortTask implements Runnable {
    final String settingsKey;
    final Settings settings;

    LocalApiPortTask(final Settings settings, final String settingsKey) {
        this.settings = settings;
        this.settingsKey = settingsKey;
    }

    @Override
    public void run() {
        final String[] sections = Settings.getSettingsArgs();

        // With settings arguments, the file must load first and the entry is dropped from section
        // IBGateway. Without them, nothing is loaded and settingsKey itself names the section.
        if (sections != null && !settings.loadFile(settingsKey)) {
            return;
        }

        settings.getOrCreateSection(sections != null ? "IBGateway" : settingsKey)
                .removeEntry("LocalApiPort");

        Settings.save(settings, settingsKey);
    }
}
