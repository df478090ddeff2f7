package obtator.jutils;

import java.util.Collection;
import java.util.Map;

/** Collection helpers; see {@link AppFlags}. */
public final class CollectionUtils extends AppFlags
{
	private CollectionUtils()
	{
	}

	public static boolean isEmpty(Collection<?> collection)
	{
		// Delegates to the inherited AppFlags check.
		return isEmptyCollection(collection);
	}

	/** Reports the map's size and keys to the log sink when it is active. */
	public static void registerMap(Map<?, ?> map, String name, TextLogSink log)
	{
		// Nothing is built or logged for a null or inactive sink; otherwise the line reads like
		// "prefs (2): [a, b]".
		if (log != null && log.isActive())
			log.log(name + " (" + map.size() + "): " + map.keySet());
	}
}
