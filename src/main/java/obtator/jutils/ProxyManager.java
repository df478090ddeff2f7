package obtator.jutils;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Proxy selector that combines proxies set by scheme, the system proxies
 * for http and https, and the recorded connection failures.
 * <p>
 * This is a singleton */
public class ProxyManager extends ProxySelector
{
	// * -- system proxy selector --
	
	/** The system proxy selector */
	public static final ProxySelector systemSelector;
	static
	{
		// Set before getDefault so the system selector is built with system proxies on. This
		// overrides any value given for the whole JVM.
		System.setProperty("java.net.useSystemProxies", "true");
		systemSelector = ProxySelector.getDefault();
	}
	
	// * -- singleton pattern --
	
	/** The singleton instance */
	private static final ProxyManager INSTANCE = new ProxyManager();
	/** @return the singleton {@link ProxyManager} */
	public static ProxyManager getInstance() { return INSTANCE; }

	/** Proxies set explicitly, by scheme */
	private final ConcurrentMap<String, Proxy> proxiesByScheme = 
		new ConcurrentHashMap<>();
	/** Recorded connection failures, by scheme */
	private final ConcurrentMap<String, CopyOnWriteArrayList<ProxyBackoff>> handlersByScheme = 
		new ConcurrentHashMap<>();

	/** The constructor */
	private ProxyManager()
	{
		// INSTANCE is still null while its own initializer runs, so only a second construction
		// throws.
		if (INSTANCE != null)
		{
			throw new AssertionError();
		}
	}
	
	// * -- proxy API --

	/** Define a proxy for a scheme, without doing a lookup
	 * @param scheme E.g. {@code socket, http, https, ftp}
	 * @param p The proxy to push to the network stack */
	public void setProxy(String scheme, Proxy p)
	{
		this.proxiesByScheme.put(scheme, p);
	}

	/** Remove a proxy for a scheme, without doing a lookup
	 * @param scheme E.g. {@code socket, http, https, ftp} */
	public void removeProxy(String scheme)
	{
		this.proxiesByScheme.remove(scheme);
	}
	
	// * -- public API --

	/** {@inheritDoc} */
	@Override public void connectFailed(URI uri, SocketAddress sa, IOException ioe)
	{
		String scheme = uri.getScheme();
		Proxy.Type type = proxyTypeFor(scheme);
		Proxy proxy = new Proxy(type, sa);
		recordFailure(handlersByScheme, scheme, proxy);
		Reporter.logInfo("PROXY Failed to connect to " + uri + " via " + proxy);
	}

	/** {@inheritDoc} */
	@Override public List<Proxy> select(URI uri)
	{
		// The list order is the explicit proxy, then system proxies without duplicates, then
		// backed-off proxies moved to the end, then DIRECT last.
		ArrayList<Proxy> list = new ArrayList<>();
		// A URI without a scheme gives null here, and the ConcurrentHashMap lookups below throw
		// NullPointerException for a null key.
		String scheme = uri.getScheme();

		// define proxy
		Proxy proxy = proxiesByScheme.get(scheme);
		if (proxy != null) list.add(proxy);
		
		// add system proxy data
		if ("http".equalsIgnoreCase(scheme) 
		|| "https".equalsIgnoreCase(scheme))
		{
			List<Proxy> proxies = systemSelector.select(uri); 
			if (proxies != null)
			{
				for (Proxy iProxy : proxies)
				{
					if (!list.contains(iProxy)) list.add(iProxy);
				}
			}
		}
		
		// apply the recorded failures
		List<ProxyBackoff> failures = handlersByScheme.get(scheme);
		if (failures != null) 
		{
			List<ProxyBackoff> backoffs = new ArrayList<>(failures);
			// The copy exists for sorting. Proxies moved later in this order end up further back.
			Collections.sort(backoffs, ProxyBackoff.getComparator());
			for (ProxyBackoff backoff : backoffs)
			{
				if (backoff.isStale())
				{
					// Stale entries are removed from the shared list itself.
					failures.remove(backoff);
					continue;
				}
				else if (backoff.isExpired())
				{
					continue; // ignore it for now
				}
				// A backed-off proxy moves behind the others but stays usable. A failure for a
				// proxy not in the list adds nothing.
				if (list.remove(backoff.getProxy())) list.add(backoff.getProxy());
			}
		}
		
		// DIRECT requires special handling
		if (!list.contains(Proxy.NO_PROXY)) list.add(Proxy.NO_PROXY);
		
		// debug logging
		if (AppFlags.isLive()) Reporter.logInfo("PROXY selection for " + uri + ": " + list);
		
		return list;
	}

	// * -- internal helpers --

	/** Take the backoff strategy and record the failure
	 * @param map Hash by scheme, array of proxy data, per scheme
	 * @param scheme E.g. {@code socket, http, https, ftp}
	 * @param proxy Proxy to store */
	private static void recordFailure(ConcurrentMap<String, CopyOnWriteArrayList<ProxyBackoff>> map, 
		String scheme, Proxy proxy)
	{
		CopyOnWriteArrayList<ProxyBackoff> created = new CopyOnWriteArrayList<>();
		// putIfAbsent lets racing callers share one list for a scheme.
		CopyOnWriteArrayList<ProxyBackoff> backoffs = map.putIfAbsent(scheme, created);
		backoffs = (backoffs == null) ? created : backoffs;
		ProxyBackoff newLeaf = new ProxyBackoff(proxy);
		for (ProxyBackoff backoff : backoffs)
		{
			// An earlier failure of the same proxy is replaced by its next attempt, not stored
			// twice.
			if (AppFlags.equalsNullSafe(backoff.getProxy(), proxy))
			{
				backoffs.remove(backoff);
				newLeaf = backoff.nextAttempt();
				break;
			}
		}
		backoffs.add(newLeaf);
	}
	
	/** Assume HTTP proxy type if the scheme is not a socket proxy */
	private static Proxy.Type proxyTypeFor(String scheme)
	{
		// The case of "socket" is ignored. Any other scheme, null included, maps to HTTP.
		return ("socket".equalsIgnoreCase(scheme)) ? Proxy.Type.SOCKS : Proxy.Type.HTTP;
	}
}
