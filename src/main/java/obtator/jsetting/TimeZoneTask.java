/*
 * Stores the time zone as Logon/TimeZone through Settings.setValueInFile, with no load or
 * comparison here.
 */
package obtator.jsetting;

final class TimeZoneTask implements Runnable {

    final String timeZone;

    TimeZoneTask(final String timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public void run() {
        Settings.setValueInFile("Logon", "TimeZone", timeZone);
    }
}
