/*
 * Parses loosely formatted key=value data into a HashMap.
 */
package obtator.jutils;

import java.util.HashMap;
import java.util.Map;

/** Reads key=value pairs, one per line or separated by ';' or '&'. */
public final class UrlParser
{
	private UrlParser()
	{
	}

	/** @return the pairs; empty for null or empty data; items without '=' are skipped */
	public static Map<String, String> parse(String data)
	{
		Map<String, String> result = new HashMap<String, String>();
		if (AppFlags.isNullOrEmpty(data))
			return result;
		// Runs of line breaks, ';' and '&' all act as one separator.
		for (String item : data.split("[\r\n;&]+"))
		{
			int eq = item.indexOf('=');
			// eq > 0 also skips items starting with '='; later duplicates overwrite earlier ones,
			// and values are not URL-decoded. Example: "a=1; b = 2&=x" gives a=1 and b=2.
			if (eq > 0)
				result.put(item.substring(0, eq).trim(), item.substring(eq + 1).trim());
		}
		return result;
	}
}
