/*
 * Records the individual-logon flag as Logon/Individual in the current settings file, after
 * loading that file into a new Settings.
 */
package obtator.jsetting;

final class IndividualLogonTask implements Runnable {
    final boolean individualLogon;

    IndividualLogonTask(final boolean individualLogon) {
        this.individualLogon = individualLogon;
    }

    @Override
    public void run() {
        final String key = Settings.getSettingsFile();

        final Settings settings = new Settings();
        // A file that fails to load is neither changed nor saved.
        if (!settings.loadFile(key)) {
            return;
        }

        settings.setBoolean("Logon", "Individual", this.individualLogon);

        Settings.save(settings, key);
    }
}
