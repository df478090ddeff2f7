/*
 * Builds labels of a short zone name followed by the id in parentheses for a fixed list of
 * timezone ids, and resolves such labels back to one of those ids. The single instance joins all
 * the labels with commas once, through describeZones, describeZoneId and describeZone, and
 * getZoneNames returns that string. resolveZoneId reads a label as an offset token, a
 * parenthesized id and an optional DST marker, which is the form formatZoneOffset writes. It tries
 * an exact id match first, then zones with the same raw offset, then the nearest offset, and
 * otherwise falls back to America/New_York.
 */
package obtator.jutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class TimeZoneHelper
{
    /**
     * Supported timezone ids.
     */
    private static String[] ZONE_IDS = new String[] {
        "Pacific/Midway","Pacific/Honolulu","Pacific/Marquesas",
        "America/Anchorage","America/Los_Angeles","America/Denver",
        "America/Chicago","America/New_York","America/Halifax",
        "America/Argentina/Buenos_Aires","America/Sao_Paulo",
        "Atlantic/Cape_Verde","Europe/London","Africa/Casablanca",
        "Europe/Paris","Africa/Tripoli","Africa/Algiers",
        "Europe/Helsinki","Asia/Baghdad","Europe/Moscow",
        "Asia/Karachi","Asia/Almaty","Asia/Bangkok","Asia/Hong_Kong",
        "Asia/Tokyo","Australia/Sydney","Pacific/Noumea","Pacific/Fiji"
    };

    /**
     * INSTANCE must stay declared after ZONE_IDS, because static fields initialize in text order
     * and the constructor reads ZONE_IDS, which would still be null.
     */
    private static TimeZoneHelper INSTANCE = new TimeZoneHelper();
    private static final String GMT_ID = "GMT";
    private static final String GMT_PLUS_ZERO_ID = "GMT+0:00";

    public static TimeZoneHelper getInstance() {
        return INSTANCE;
    }

    /** Default timezone id when no timezone could be matched */
    private static final String DEFAULT_ZONE_ID = "America/New_York";
    public static final String DEFAULT_ZONE_LABEL = "EST (America/New_York)";
    private static final String DST_TOKEN = "DST";
    private final String zoneNames;
    /**
     * These formats write the offset in seconds, then the id in parentheses, then an optional DST
     * marker, which is the layout that resolveZoneId parses back.
     */
    private static final String DST_FORMAT = "%d (%s) DST";
    private static final String OFFSET_FORMAT = "%d (%s)";

    private TimeZoneHelper()
    {
        zoneNames = describeZones( ZONE_IDS);
    }

    public static String describeZones(String[] zoneIds)
    {
        StringBuilder zoneNames = new StringBuilder();
        for (String zoneId : zoneIds) {
            String zoneName = describeZoneId( zoneId);
            if (zoneNames.length() > 0) {
                zoneNames.append(',');
            }
            zoneNames.append(zoneName);
        }
        return zoneNames.toString();
    }

    /**
     * Gets the comma-separated descriptions of the supported timezones.
     * @return the timezone descriptions.
     */
    public String getZoneNames()
    {
        return zoneNames;
    }
    public static String describeZoneId( String zoneId)
    {
        TimeZone tz = TimeZone.getTimeZone(zoneId);
        return describeZone( tz);
    }

    private static String describeZone(TimeZone tz)
    {
        // The short standard-time name in the JVM default locale is used, so labels change with
        // the locale and never show the daylight name.
        String displayName = tz.getDisplayName(false, TimeZone.SHORT, Locale.getDefault());
        String zoneLabel = displayName + " ("+ tz.getID()+')';
        return zoneLabel;
    }
    public static String extractParenthesized( String s)
    {
        // Only the first '(' and the first ')' are used, so "EST (America/New_York)" gives
        // "America/New_York", and a string that lacks either parenthesis is returned unchanged.
        int openMarker = s.indexOf('(');
        int closeMarker = s.indexOf(')');
        return openMarker != -1 && closeMarker != -1 ? s.substring(openMarker + 1, closeMarker) : s;
    }
    public static String formatZoneOffset(TimeZone tz)
    {
        if (tz.useDaylightTime()) {
            // getRawOffset is in milliseconds and leaves out daylight saving, so a zone at -5
            // hours that observes daylight time gives "-18000 (America/New_York) DST".
            return String.format(DST_FORMAT, tz.getRawOffset()/1000, tz.getID());
        } else {
            return String.format(OFFSET_FORMAT, tz.getRawOffset()/1000, tz.getID());
        }
    }
    
    public static String resolveZoneId(String timezoneName) {
        if(timezoneName == null) {
            Reporter.logWarning("Timezone not matched: "+timezoneName);
            return DEFAULT_ZONE_ID;
        }
        // The label is split on whitespace, and any label with fewer than two tokens resolves to
        // the default id.
        StringTokenizer st = new StringTokenizer(timezoneName);
        if(!st.hasMoreTokens()) {
            Reporter.logWarning("Timezone not matched: "+timezoneName);
            return DEFAULT_ZONE_ID;
        }
        String offsetToken = st.nextToken();
        if(!st.hasMoreTokens()) {
            Reporter.logWarning("Timezone not matched: "+timezoneName);
            return DEFAULT_ZONE_ID;
        }
        String id = st.nextToken();                     //real TimeZone id
        boolean useDTS = false;
        if (st.hasMoreTokens()) {   //optional DST marker
            String name = st.nextToken();
            useDTS = DST_TOKEN.equalsIgnoreCase(name);
        }
        //Strip the enclosing parentheses of the id, e.g. "(America/New_York)"
        if(id.length() > 2)
        {
            // One character is dropped from each end, so "(Asia/Tokyo)" becomes "Asia/Tokyo"; ids
            // of two characters or fewer are kept as they are.
            id = id.substring(1, id.length() - 1);
        }

        // An exact id match returns at once and ignores the offset token and the DST marker, so
        // labels built by describeZone resolve here.
        for (String id2Match : ZONE_IDS) {
            if (id2Match.equals( id)) {
                Reporter.logDebugMessage("Timezone " +timezoneName + "; matched by id "+id2Match);
                return id2Match;
            }
        }

        try
        {
            Integer offset = null;
            try {
                // The token is read as seconds, as formatZoneOffset writes it, so "3600" becomes
                // 3600000 ms.
                offset = Integer.parseInt(offsetToken) * 1000;  //milliseconds
            } catch (NumberFormatException e) {
                //No numeric offset: take it from the timezone id; an unknown id resolves to GMT,
                //which is accepted only with a GMT offset token
                TimeZone tz = TimeZone.getTimeZone(id);
                if (TimeZone.getTimeZone(GMT_ID).equals(tz)
                        && !GMT_ID.equals(offsetToken) && !GMT_PLUS_ZERO_ID.equals(offsetToken)) {
                    Reporter.logWarning("Error matching timezone '" +timezoneName + "': " );
                    return DEFAULT_ZONE_ID;
                }
                // When the token is not numeric, the offset and daylight usage come from the named
                // zone and replace any DST marker read from the label.
                offset = tz.getRawOffset();
                useDTS = tz.useDaylightTime();
            }

            // One pass collects the zones whose raw offset equals the target and also tracks the
            // nearest one; the strict less-than keeps the earlier listed zone when distances are
            // equal.
            TimeZone bestMatch = null;
            List<TimeZone> tzList = new ArrayList<>();
            for (String zoneId : ZONE_IDS) {
                TimeZone tz = TimeZone.getTimeZone(zoneId);
                int tzoffset = tz.getRawOffset();
                if (offset == tzoffset) {
                    tzList.add(tz);
                }
                if ((bestMatch == null) ||
                        Math.abs(offset - tzoffset) < Math.abs(offset - bestMatch.getRawOffset())) {
                    bestMatch = tz;
                }
            }
            int matchedTimezones = tzList.size();
            if (matchedTimezones == 1) {
                TimeZone matchedTz = tzList.get(0);
                Reporter.logDebugMessage("Timezone " +timezoneName + "; one matched timezone "+matchedTz);
                return matchedTz.getID();
            } else if (matchedTimezones > 1) {
                // Among zones that share the offset, the first whose daylight usage equals the DST
                // flag wins, so a numeric label with no DST marker prefers a zone without daylight
                // time.
                for (TimeZone tz : tzList) {
                    //compare the DST marker from the input with the timezone's daylight usage
                    if (useDTS == tz.useDaylightTime() ) {
                        Reporter.logDebugMessage("Timezone " +timezoneName + "; matched timezone "+tz.getID() + " offset="+tz.getRawOffset() + " useDaylight="+tz.useDaylightTime());
                        return tz.getID();
                    }
                }
                //no DST match, return the first one with the same offset
                 TimeZone tz = tzList.get(0); 
                 Reporter.logDebugMessage("Timezone " +timezoneName + "; no matched by DST timezone, use first "+tz);
               return tz.getID();
            }
            // With the non-empty ZONE_IDS, bestMatch is set on the first loop pass, so an offset
            // with no exact match returns the nearest listed zone.
            if (bestMatch != null)
            {
                Reporter.logDebugMessage("Timezone " +timezoneName + "; closest timezone "+bestMatch.getID() + " offset="+bestMatch.getRawOffset() + " useDaylight="+bestMatch.useDaylightTime());
                return bestMatch.getID();
            }
        }
        catch (Exception e)
        {
            Reporter.logWarningFormatted("Error matching timezone '" +timezoneName + "': " +e, e);
        }
        // This is reached after an exception in the matching above, and it still gives the caller
        // a usable id.
        Reporter.logWarning("Timezone not matched: "+timezoneName);
        return DEFAULT_ZONE_ID;
    }
}
