/*
 * Stores the rejected time zones text as Logon/RejectedTimeZones through Settings.setValueInFile,
 * passing it on exactly as given, with no check here.
 */
package obtator.jsetting;

final class RejectedTimeZonesTask implements Runnable {
    final String rejectedTimeZones;

    RejectedTimeZonesTask(final String rejectedTimeZones) {
        this.rejectedTimeZones = rejectedTimeZones;
    }

    @Override
    public void run() {
        Settings.setValueInFile("Logon", "RejectedTimeZones", rejectedTimeZones);
    }
}
