package obtator.jutils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import obtator.jsetting.Settings;

/**
 * Lookup TimeZone by name, returning the first matching TimeZone preferring
 * one with suffix _NIGHT/_DAYLIGHT
 */
public class TimeZoneLookup {

	public static final String GMT_ID = "GMT";
	public static final String EST_ID = "EST";
	public static final TimeZone GMT_ZONE = TimeZone.getTimeZone(GMT_ID);

	private static final String GMT_LOWER = GMT_ID.toLowerCase();
	private static final String GREENWICH_NAME = "Greenwich Mean Time".toLowerCase();

	private static final String NIGHT_SUFFIX = "_NIGHT";
	private static final String DAYLIGHT_SUFFIX = "_DAYLIGHT";

	/**
	 * Keys are lower-cased names plus _DAYLIGHT when the zone uses DST, otherwise _NIGHT, so a
	 * lookup must append one of the two suffixes.
	 */
	private static final Map<String, TimeZone> zonesByName = new HashMap<String, TimeZone>(1024);
	private static final Map<String, TimeZone> zonesByStandardName = new HashMap<String, TimeZone>(1204);
	private static final Map<String, TimeZone> zonesByDaylightName = new HashMap<String, TimeZone>(1024);
	private static final List<String> noDstIds = new ArrayList<String>();

	private static final String[] NIGHT_FIRST_SUFFIXES = { NIGHT_SUFFIX, DAYLIGHT_SUFFIX };
	private static final String[] DAYLIGHT_FIRST_SUFFIXES = { DAYLIGHT_SUFFIX, NIGHT_SUFFIX };

	private static final String GMT_REGEX = "^(GMT|UTC|Etc/).*";

	/**
	 * Filled once by getZoneLabels and never cleared; containsZoneLabel depends on that call
	 * having run first.
	 */
	private static List<String> zoneLabels;

	private static Object[] cachedZones;
	/**
	 * when set, display names follow daylight saving time at the given date.
	 */
	private static boolean forceDst = false;

	/**
	 * lazy initialize map of timezones.
	 */
	private static boolean initialized = false;

	/**
	 * Runs once until setForceDst clears the flag. The flag is set before indexing, so a failure
	 * part-way leaves a partial index that is not retried.
	 */
	private synchronized static void initZones() {
		if (!initialized) {
			initialized = true;
			zonesByName.clear();
			zonesByStandardName.clear();
			zonesByDaylightName.clear();

			noDstIds.clear();
			noDstIds.add("Cuba");
			noDstIds.add("America/Havana");
			noDstIds.add("US/Michigan");
			noDstIds.add("US/Indiana-Starke");
			noDstIds.add("US/Pacific-New");
			noDstIds.add("America/Knox_IN");
			noDstIds.add("America/Indiana/Knox");
			noDstIds.add("Antarctica/Troll");
			noDstIds.add("Asia/Yakutsk");

			// index a fixed set of well-known zones first, so they win on name clashes.
			final String[] tmp = new String[23];
			tmp[0] = "MIT";
			tmp[1] = "US/Samoa";
			tmp[2] = "HST";
			tmp[3] = "US/Alaska";
			tmp[4] = "PST";
			tmp[5] = "MST";
			tmp[6] = "MST7MDT";
			tmp[7] = "CST";
			tmp[8] = "EST";
			tmp[9] = "EST5EDT";
			tmp[10] = "Etc/Greenwich";
			tmp[11] = "GB";
			tmp[12] = "UCT";
			tmp[13] = "CET";
			tmp[14] = "ECT";
			tmp[15] = "MET";
			tmp[16] = "ART";
			tmp[17] = "EET";
			tmp[18] = "EAT";
			tmp[19] = "Israel";
			tmp[20] = "IST";
			tmp[21] = "CTT";
			tmp[22] = "JST";
			indexZones(tmp);

			// A failure here still leaves the fixed well-known zones indexed.
			String[] ids;
			try {
				ids = TimeZone.getAvailableIDs();
			} catch (final Exception ex) {
				ids = null;
				Reporter.reportErrorWithTrace("No time zones could be retrieved from the OS");
			}
			if (ids != null) {
				indexZones(ids);
			}
			cachedZones = buildSortedLabels();
		}
	}

	/**
	 * See if id is in the list of special-cased time zones.
	 * @param id the time zone id.
	 * @return true if the id is in the list.
	 */
	public static boolean isNoDstZone(final String id) {
		return noDstIds.contains(id);
	}

	/**
	 * Checks whether the zone may be used for the given name: GMT only when the
	 * name is GMT, and never a special-cased zone.
	 * @return true if 'tz' may be used.
	 */
	public static boolean matchesZone(final String zoneName, final TimeZone tz) {
		initZones();
		boolean result = tz != null;
		// The plain GMT zone is accepted only when GMT itself was asked for, not as a fallback for
		// another name.
		result = result && (!GMT_ID.equals(tz.getID()) || GMT_ID.equals(zoneName));
		result = result && !TimeZoneLookup.isNoDstZone(tz.getID());
		return result;
	}

	public static String getDisplayLabel(final TimeZone tz) {
		// Both the hours and the remaining minutes keep the sign of the raw offset. For example,
		// -3:30 gives hours -3 and minutes -30, and the minutes are printed through abs.
		final long hours = TimeUnit.MILLISECONDS.toHours(tz.getRawOffset());
		final long minutes = TimeUnit.MILLISECONDS.toMinutes(tz.getRawOffset()) - TimeUnit.HOURS.toMinutes(hours);
		// Offsets between -1h and 0, such as -0:30, have zero hours and take the middle format, so
		// their sign is lost.
		final String fmt = (hours > 0) ? "(UTC+%02d:%02d) %s" : (hours == 0) ? "(UTC 0%1d:%02d) %s" : "(UTC%03d:%02d) %s";
		// The result looks like "(UTC+05:30) Asia/Kolkata", with underscores in the id turned into
		// spaces.
		return String.format(fmt, hours, Math.abs(minutes), tz.getID().replaceAll("_", " "));
	}

	private static void indexZones(final String[] ids) {
		final Date now = new Date();
		for (final String id : ids) {
			final TimeZone zone = TimeZone.getTimeZone(id);
			// Every zone is indexed under its display name, its id, its short name and its long
			// name. The first zone stored under a key keeps it.
			if (!noDstIds.contains(zone.getID())) {
				putZone(zonesByName, zone.getDisplayName().toLowerCase(), zone);
				putZone(zonesByName, zone.getID().toLowerCase(), zone);
				putZone(zonesByStandardName, getLocalizedName(zone, now, TimeZone.SHORT).toLowerCase(), zone);
				putZone(zonesByDaylightName, getLocalizedName(zone, now, TimeZone.LONG).toLowerCase(), zone);
			}
		}
	}

	private static void putZone(final Map<String, TimeZone> zones, final String key, final TimeZone val) {

		// Two zones with the same name but different DST use get separate keys.
		final String label = new StringBuilder(key).append(val.useDaylightTime() ? DAYLIGHT_SUFFIX : NIGHT_SUFFIX).toString();
		if (!zones.containsKey(label)) {
			zones.put(label, val);
		}
	}

	/**
	 * get all time zone names, as a <code>String</code> array.
	 * @return the array of all time zone display labels.
	 */
	public static String[] getZoneLabels() {
		// Built lazily without synchronization, so the excluded-zone settings are read only on the
		// first call.
		if (zoneLabels == null) {
			zoneLabels = new ArrayList<String>();
			String[] ids;
			try {
				ids = TimeZone.getAvailableIDs();
			} catch (final Exception ex) {
				ids = new String[0];
				Reporter.reportErrorWithTrace("No time zones could be retrieved from the OS");
			}
			final Set<String> skipped = Settings.getExcludedTimeZones();
			for (final String id : ids) {
				try {
					// GMT, UTC and Etc/ ids, special-cased zones and user-excluded zones get no
					// label.
					if (!id.matches(GMT_REGEX) && !isNoDstZone(id) && !skipped.contains(id)) {
						zoneLabels.add(getDisplayLabel(TimeZone.getTimeZone(id)));
					}
				} catch (final Exception e) {
					Reporter.logThrowable(e);
				}
			}
		}
		return zoneLabels.toArray(new String[] {});
	}

	public static boolean containsZoneLabel(final String displayLabel) {
		// Throws NullPointerException if getZoneLabels has not been called yet.
		return zoneLabels.contains(displayLabel);
	}

	private static Object[] buildSortedLabels() {
		final Date now = new Date();
		// TreeSet sorts the long names and drops duplicates shared by several ids.
		final TreeSet<String> result = new TreeSet<String>();
		String[] ids;
		try {
			ids = TimeZone.getAvailableIDs();
		} catch (final Exception ex) {
			ids = new String[0];
			Reporter.reportErrorWithTrace("No time zones could be retrieved from the OS");
		}
		for (int i = 0; i < ids.length; i++) {
			try {
				final TimeZone zone = TimeZone.getTimeZone(ids[i]);
				if (!noDstIds.contains(zone.getID())) {
					result.add(getLocalizedName(zone, now, TimeZone.LONG));
				}
			} catch (final Exception e) {
				Reporter.logThrowable(e);
			}
		}
		return result.toArray();
	}


	/**
	 * lookup TimeZone at a given date
	 * @param name of zone, with either LONG or SHORT (vernaculars) @see
	 * #getTimeZone(String) regarding GMT
	 * @param date the date if needed
	 * @return the TimeZone found, or null
	 */
	public static TimeZone getTimeZoneAt(final String name, final Date date) {
		return resolveTimeZone(name, date, true);
	}

	/**
	 * resolve a TimeZone value, possibly using the date for DST consideration
	 * @param name the name of the Zone
	 * @param date the date for resolution
	 * @param normalize if true, use normalizeGmt functionality.
	 * @return the located TimeZone, or none if not found
	 */
	public static TimeZone resolveTimeZone(final String name, final Date date, final boolean normalize) {
		TimeZone result = getGmtZone(name);
		if (result == null) {
			// The daylight-keyed zone is used only if it is in DST at the given date; otherwise
			// the general name lookup applies. Throws if name is null.
			final TimeZone zone = lookupZone(name.toLowerCase() + DAYLIGHT_SUFFIX);
			result = zone != null && zone.inDaylightTime(date) ? zone : getTimeZone(name);
			if (normalize) {
				result = normalizeGmt(result);
			}
		}
		return result;
	}

	private static TimeZone normalizeGmt(final TimeZone zone) {
		// a daylight-saving zone whose short name is GMT maps to the plain GMT zone
		if (zone != null && zone.useDaylightTime() && AppFlags
				.equalsIgnoreCaseSafe(zone.getDisplayName(isForceDst(), TimeZone.SHORT), GMT_LOWER)) {
			return GMT_ZONE;
		}
		return zone;
	}

	private static TimeZone getGmtZone(final String name) {
		// Matches "gmt" in any case and returns the shared GMT_ZONE instance.
		if (AppFlags.equalsIgnoreCaseSafe(name, GMT_LOWER)) {
			return GMT_ZONE;
		}
		return null;
	}

	/**
	 * see findZone(String name, boolean normalize)
	 * @param name of Zone, with either LONG or SHORT (vernaculars) as well as
	 * GMT.
	 * @return the TimeZone.
	 */
	public static TimeZone getTimeZone(final String name) {
		return findZone(name, true);
	}

	/**
	 * locate the zone by name of some sorts.
	 * @param name the name
	 * @param normalize if true, use normalizeGmt functionality.
	 * @return the TimeZone of guess, which may or may not be desired.
	 */
	public static TimeZone findZone(final String name, final boolean normalize) {
		TimeZone result = getGmtZone(name);
		if (result == null) {
			final boolean isGmt = isGmtName(name);
			String[] suffix;
			// A GMT name prefers a non-DST zone so it does not resolve to a zone like GB that only
			// shares the GMT name.
			if (isGmt) {
				suffix = NIGHT_FIRST_SUFFIXES;
			} else {
				// The default zone's DST use decides which suffix is tried first. Forcing DST
				// display always tries the non-DST form first.
				suffix = useDaylightDefault() ? DAYLIGHT_FIRST_SUFFIXES : NIGHT_FIRST_SUFFIXES;

			}
			for (final String suffi : suffix) {
				result = lookupZone(name.toLowerCase() + suffi);
				if (result != null) {
					break;
				}
			}
			// May return null when neither suffix matches, and normalizeGmt passes null through
			// unchanged.
			if (normalize) {
				result = normalizeGmt(result);
			}
		}
		return result;
	}

	/**
	 * @return true if the name means GMT while the local zone's short name does
	 * not start with GMT.
	 */
	private static boolean isGmtName(final String name) {
		String tmp = name.toLowerCase();
		if (!tmp.equals(GMT_LOWER) && !tmp.equals(GREENWICH_NAME)) {
			return false;
		}
		tmp = getLocalizedName(TimeZone.getDefault(), new Date(), TimeZone.SHORT).toLowerCase();
		// When the local short name already starts with GMT, the name is not treated as GMT here.
		return !AppFlags.startsWithNoCase(tmp, GMT_LOWER);
	}


	protected static boolean useDaylightDefault() {
		return !isForceDst() && TimeZone.getDefault().useDaylightTime();
	}


	/**
	 * retrieve locally-aligned zone name for a TimeZone
	 * @param zone the TimeZone
	 * @return the localized name, in an appropriate style
	 */
	public static String getLocalizedName(final TimeZone zone, final Date date, final int style) {
		final boolean force = zone.useDaylightTime() && isForceDst();
		// The DST form of the name is used only with forceDst on, a non-null date, and the zone in
		// DST at that date.
		return zone.getDisplayName(force && date != null && zone.inDaylightTime(date), style);
	}

	/**
	 * @return whether display names follow daylight saving time.
	 */
	public static boolean isForceDst() {
		return forceDst;
	}

	/**
	 * Unlike findZone, this skips the GMT special cases and normalization.
	 */
	public static TimeZone findZoneByName(final String name) {
		final String[] suffix = useDaylightDefault() ? DAYLIGHT_FIRST_SUFFIXES : NIGHT_FIRST_SUFFIXES;
		TimeZone result = null;
		for (final String suffi : suffix) {
			result = lookupZone(name.toLowerCase() + suffi);
			if (result != null) {
				break;
			}
		}
		return result;
	}

	private static TimeZone lookupZone(final String key) {
		initZones();
		// Display names and ids take priority over short names, and short names over long names.
		TimeZone result = zonesByName.get(key);
		if (result == null) {
			result = zonesByStandardName.get(key);
		}
		if (result == null) {
			result = zonesByDaylightName.get(key);
		}
		return result;
	}

	public static Object[] getCachedZones() {
		initZones();
		// Returns the shared array itself, so callers changing it change the cache.
		return cachedZones;
	}

	/**
	 * is this an identical time zone ( guaranteeing same display and same offsets
	 * in all weather!)
	 * @param z1 the first TimeZone
	 * @param z2 the second TimeZone
	 * @return true if identical
	 */
	public static boolean isSameZone(final TimeZone z1, final TimeZone z2) {
		if (z1 == z2) {
			return true;
		}
		if (z1 == null || z2 == null) {
			return false;
		}
		// Both names are compared in their standard-time form, together with DST use and raw
		// offset.
		return z1.getDisplayName(false, TimeZone.SHORT).equals(z2.getDisplayName(false, TimeZone.SHORT))
				&& z1.getDisplayName(false, TimeZone.LONG).equals(z2.getDisplayName(false, TimeZone.LONG))
				&& z1.useDaylightTime() == z2.useDaylightTime() && z1.getRawOffset() == z2.getRawOffset();
	}

	/**
	 * does 'this' and 'zone' have the same Time Zone display name;
	 * @param z1 the first TimeZone
	 * @param z2 the second TimeZone
	 * @return true if the zones have same TimeZone.LONG naming
	 */
	public static boolean hasSameDisplayName(final TimeZone z1, final TimeZone z2) {
		boolean result = !(z1 == null);
		result = result && !(z2 == null);
		return result && z1.getDisplayName(false, TimeZone.LONG).equals(z2.getDisplayName(false, TimeZone.LONG));
	}

	/**
	 * configure DST and rebuild the zone index.
	 * @param state whether display names follow daylight saving time
	 */
	public static void setForceDst(final boolean state) {
		// Changing DST display changes the name keys, so the whole index is rebuilt. This runs
		// outside the initZones lock.
		forceDst = state;
		initialized = false;
		initZones();
	}

}
