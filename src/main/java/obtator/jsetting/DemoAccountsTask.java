/*
 * Writes the accounts of a DemoAccountList as numbered entries of the "demo" section in the
 * settings file named by settingsKey, and then saves that file.
 */
package obtator.jsetting;

import obtator.jclient.login.DemoAccountList;

final class DemoAccountsTask implements Runnable {
    final String settingsKey;
    final DemoAccountList accounts;

    DemoAccountsTask(final String settingsKey,
            final DemoAccountList accounts) {
        this.settingsKey = settingsKey;
        this.accounts = accounts;
    }

    @Override
    public void run() {
        final Settings setting = new Settings();
        final String[] sections = Settings.getSettingsArgs();
        int i = setting.loadFile(settingsKey) ? 1 : 0;
        if (sections != null) {
            if (i == 0) {
                return;
            }
            // With settings arguments present, a file that failed to load is skipped. Otherwise
            // the section is cleared so that no entries remain from a longer earlier list, and i
            // restarts so that the keys begin at 1.
            setting.remove("demo");
            i = 0;
        }

        for (final String account : accounts.getAccounts()) {
            // Keys are 1-based positions, so accounts [a, b] give demo 1=a and demo 2=b.
            setting.setString("demo", (++i) + "", account);
            if (sections == null) {
                return;
            }
        }
        Settings.save(setting, settingsKey);
    }
}
