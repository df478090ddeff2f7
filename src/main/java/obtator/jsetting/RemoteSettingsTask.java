package obtator.jsetting;

class RemoteSettingsTask implements Runnable {
    final String settingsKey;
    final boolean useRemoteSettings;
    final Settings settings;

    RemoteSettingsTask(final Settings settings, final String settingsKey, final boolean useRemoteSettings) {
        this.settings = settings;
        this.settingsKey = settingsKey;
        this.useRemoteSettings = useRemoteSettings;
    }

    @Override
    public void run() {
        // The key name is scoped by Settings.getIbisValue. The flag is stored as the literal text
        // "true" or "false".
        if (settings.loadFile(settingsKey)) {
            new IniSetting(this.settings, "Logon", Settings.getIbisValue("useRemoteSettings"), null).setValue(
                    useRemoteSettings ? "true" : "false");

            Settings.save(settings, this.settingsKey);
        }
    }
}
