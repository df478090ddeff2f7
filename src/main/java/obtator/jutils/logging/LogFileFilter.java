/*
 * Accepts only regular files whose names match a three-group pattern (log prefix, timestamp,
 * account id) and whose parts pass every enabled check: log type prefix, an inclusive date window,
 * the weekday and the account id. A null filter value, or -1 for the weekday, turns that check
 * off. All fields are set once in the constructor, so one instance can serve a whole directory
 * listing.
 */
package obtator.jutils.logging;

import java.io.File;
import java.io.FileFilter;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import obtator.jutils.ServerClock;

final class LogFileFilter implements FileFilter {
    final Pattern namePattern;
    final LogFileType logType;
    final DateFormat dateFormat;
    final Date startDate;
    final Date endDate;
    /**
     * A Calendar.DAY_OF_WEEK value the file's timestamp must fall on, or -1 to accept any weekday.
     */
    final int dayOfWeek;
    final String accountId;

    LogFileFilter(Pattern namePattern, LogFileType logType,
            DateFormat dateFormat,
            Date startDate, Date endDate,
            int dayOfWeekFilter,
            String accountId) {
        this.namePattern = namePattern;
        this.logType = logType;
        this.dateFormat = dateFormat;
        this.startDate = startDate;
        this.endDate = endDate;
        this.dayOfWeek = dayOfWeekFilter;
        this.accountId = accountId;
    }

    @Override
    public boolean accept(File fileName) {
        if (!fileName.isFile()) {
            return false;
        }

        Matcher matchedName = namePattern.matcher(fileName.getName());

        if (!matchedName.matches()) {
            return false;
        }

        // The pattern must supply at least three groups in this order, because they are read by
        // index.
        String logPrefix = matchedName.group(1);
        String fileDate = matchedName.group(2);
        String accountId = matchedName.group(3);

        if (logType != null && !logType.logPrefix().equals(logPrefix)) {
            return false;
        }

        Calendar calendar = new ServerClock();

        try {
            // A name that matches the pattern but whose timestamp the format cannot parse is
            // rejected rather than ending the listing.
            calendar.setTime(dateFormat.parse(fileDate));
        } catch (ParseException ex) {
            return false;
        }

        if (startDate != null) {
            final Calendar startDateRef = new ServerClock();
            startDateRef.setTime(startDate);
            // File timestamps carry whole seconds, so clearing the bound's milliseconds lets a
            // file stamped in the bound's own second pass; with after and before, both bounds are
            // inclusive.
            startDateRef.set(Calendar.MILLISECOND, 0);

            if (startDateRef.after(calendar)) {
                return false;
            }
        }

        if (endDate != null) {
            final Calendar endDateRef = new ServerClock();
            endDateRef.setTime(endDate);
            endDateRef.set(Calendar.MILLISECOND, 0);

            if (endDateRef.before(calendar)) {
                return false;
            }
        }

        if (dayOfWeek != -1) {
            int fileDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

            if (fileDayOfWeek != dayOfWeek) {
                return false;
            }
        }

        // Compares against group 3 of the name, which the local variable above shadows; a null
        // filter accepts every account.
        boolean acceptedAccountId = this.accountId == null ?
                true : this.accountId.equals(accountId);

        return acceptedAccountId;
    }

}
