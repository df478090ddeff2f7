/*
 * Writes Logon/LastDemoLogon as "true" or "false" through Settings.setValueInFile, and skips the
 * write when Settings.isDemo() already equals demoLogon.
 */
package obtator.jsetting;

final class LastDemoLogonTask implements Runnable {
    final boolean demoLogon;

    LastDemoLogonTask(final boolean demoLogon) {
        this.demoLogon = demoLogon;
    }

    @Override
    public void run() {
        if (Settings.isDemo() != demoLogon) {
            Settings.setValueInFile("Logon", "LastDemoLogon",
                    Boolean.toString(demoLogon));
        }
    }
}
