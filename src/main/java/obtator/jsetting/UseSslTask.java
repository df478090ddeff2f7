package obtator.jsetting;

final class UseSslTask implements Runnable {
    final boolean useSsl;

    UseSslTask(final boolean useSsl) {
        this.useSsl = useSsl;
    }

    @Override
    public void run() {
        final String[] sections = Settings.getSettingsArgs();
        final String key = Settings.getSettingsFile();
        final Settings settings = new Settings();
        final boolean load = settings.loadFile(key);

        final boolean isNewOne;
        final String oldUseSsl = settings.getRawValue("Logon", "UseSSL");
        // Any stored text other than "true" (case-insensitive) reads as false, and a missing entry
        // always counts as new. A file that did not load is not rewritten.
        isNewOne = oldUseSsl == null || Boolean.valueOf(oldUseSsl) != this.useSsl;
        if (sections == null || !load || !isNewOne) {
            return;
        }

        settings.setBoolean("Logon", "UseSSL", this.useSsl);
        Settings.save(settings, key);
    }

}
