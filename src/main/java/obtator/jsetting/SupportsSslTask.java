/*
 * Maintains Logon/SupportsSSL, a ';'-separated list of ','-separated records, each holding an
 * address, SSL availability, the day it was last checked and whether SSL was used. run() copies
 * records for other addresses, replaces this connection's record with one built by
 * appendCurrentConnection, or adds one if none exists. It saves only when something changed.
 * Without settings arguments, run returns early and appendCurrentConnection appends nothing.
 */
package obtator.jsetting;

import java.util.List;

import obtator.jconnection.ConnectionSettings;
import obtator.jutils.AppFlags;
import obtator.jutils.DateUtils;
import obtator.jutils.Reporter;

final class SupportsSslTask implements Runnable {
    final ConnectionSettings connection;

    SupportsSslTask(final ConnectionSettings connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        final Settings settings = new Settings();
        final String key = Settings.getSettingsFile();
        final String[] sections = Settings.getSettingsArgs();
        if (!settings.loadFile(key)) {
            return;
        }

        // found tells whether any record matched this address. changed starts true and is cleared
        // only when a matching record is malformed or already current, and clearing it suppresses
        // the save.
        boolean found = false;
        boolean changed = true;
        final String supportsSsls = settings.getRawValue("Logon", "SupportsSSL");
        final StringBuilder newOnes = new StringBuilder();
        if (sections == null) {
            return;
        }
        if (supportsSsls != null) {
            for (final String connHst : AppFlags.split(supportsSsls, ";")) {
                // The match is by substring, so address host1 also matches a record for host10.
                if (connHst.indexOf(this.connection.getAddress()) >= 0) {
                    found = true;
                    final List<String> attrs = AppFlags.split(connHst, ",");
                    final int numOfAttrs = attrs.size();

                    // A record too short to hold the last-checked field is logged and left alone:
                    // the loop stops and nothing is saved.
                    if (numOfAttrs <= BaseIniFile.SupportsSslToken.SSL_RECORD_LAST_CHECKED.order()) {
                        Reporter.logInfo("Wrong format of SSL support status:" + supportsSsls);
                        changed = false;
                        break;
                    }
                    final String lastCheckedHere = attrs.get(BaseIniFile.SupportsSslToken.SSL_RECORD_LAST_CHECKED.order());
                    final Boolean supportsSslHere = Boolean.valueOf(attrs.get(BaseIniFile.SupportsSslToken.SSL_RECORD_AVAILABILITY.order()));

                    // Shorter records may lack the last-used field, which then reads as null; a
                    // null never counts as current.
                    final Boolean isIbpreventedhere = attrs.size() <= BaseIniFile.SupportsSslToken.SSL_RECORD_LAST_USED.order() ? null
                            : Boolean.valueOf(attrs.get(BaseIniFile.SupportsSslToken.SSL_RECORD_LAST_USED.order()));

                    // the stored record is already current: nothing to save
                    if (AppFlags.equalsNullSafe(DateUtils.today(), lastCheckedHere)
                            && AppFlags.equalsNullSafe(supportsSslHere, this.connection.sslAvailable())
                            && isIbpreventedhere != null
                            && isIbpreventedhere.booleanValue() == this.connection.isSsl()) {
                        changed = false;
                        break;
                    }
                    // An outdated matching record is dropped, and the current connection's record
                    // takes its position in the list.
                    appendCurrentConnection(newOnes);
                } else {
                    // Records for other addresses are copied unchanged, with ';' inserted only
                    // between records.
                    final boolean wasPrior = newOnes.length() > 0;
                    if (wasPrior) {
                        newOnes.append(";");
                    }
                    newOnes.append(connHst);
                }
            }
        }

        // With no matching record, or no stored entry at all, the current record is appended, so
        // an empty list becomes "host,true,D,false", where D is DateUtils.today().
        if (!found) {
            appendCurrentConnection(newOnes);
        }

        if (changed) {
            settings.setString("Logon", "SupportsSSL", newOnes.toString());
            Settings.save(settings, key);
        }
    }

    /**
     * Appends the address, SSL availability, today's date and whether SSL is in use, in the token
     * order that run() reads back, with ';' first when the builder is not empty.
     */
    private void appendCurrentConnection(final StringBuilder newOnes) {
        if (Settings.getSettingsArgs() != null) {
            if (newOnes.length() > 0) {
                newOnes.append(";");
            }
            newOnes.append(connection.getAddress()).append(",")
                    .append(connection.sslAvailable().booleanValue()).append(",")
                    .append(DateUtils.today()).append(",")
                    .append(connection.isSsl());
        }
    }
}
