/*
 * Formats today's date in the compact form the settings store.
 */
package obtator.jutils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** Dates as stored in the settings. */
public final class DateUtils
{
	private DateUtils()
	{
	}

	/** @return today's local date as yyyyMMdd */
	public static String today()
	{
		// Uses the system clock and default time zone, and BASIC_ISO_DATE on a LocalDate carries
		// no offset, so the result is eight digits.
		return LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
	}
}
