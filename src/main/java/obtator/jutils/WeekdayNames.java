/*
 * Maps Calendar day numbers to three-letter weekday names.
 */
package obtator.jutils;

/** Short weekday names by {@link java.util.Calendar} day number. */
final class WeekdayNames
{
	private static final String[] NAMES = { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };

	private WeekdayNames()
	{
	}

	/** @param dayOfWeek 1 (Sunday) to 7 (Saturday) */
	static String getName(int dayOfWeek)
	{
		// Calendar.SUNDAY is 1, so it maps to slot 0, "SUN"; 0 or 8 throws
		// ArrayIndexOutOfBoundsException.
		return NAMES[dayOfWeek - 1];
	}
}
