/*
 * Produces millisecond time stamps for message log lines.
 */
package obtator.jutils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/** Time stamps of the message logs. */
public final class TimeUtils
{
	/**
	 * DateTimeFormatter is immutable and thread-safe, so one shared instance serves every caller;
	 * each stamp is 21 characters long.
	 */
	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyyMMdd HH:mm:ss.SSS");

	private TimeUtils()
	{
	}

	/** @return the local time as yyyyMMdd HH:mm:ss.SSS */
	public static String getTimestamp()
	{
		// Uses the system clock in the default time zone.
		return LocalDateTime.now().format(FORMAT);
	}
}
