package obtator.jutils;

import java.net.Proxy;
import java.util.Comparator;

/**
 * Keeps track of a proxy and the associated backoff time.
 * 
 */
class ProxyBackoff {
	/*
	 * For a proxy with consecutive failures:
	 * 
	 * Fail 1: 2 seconds
	 * 
	 * Fail 2: 4 seconds
	 * 
	 * Fail 3: 8 seconds
	 * 
	 * Fail 4: 16 seconds
	 * 
	 * Fail 5: 32 seconds
	 * 
	 * Fail 6: 64 seconds
	 * 
	 * Fail 7: 128 seconds
	 * 
	 * Fail 8: 256 seconds
	 * 
	 * Fail 9+: 300 seconds (5 minute max)
	 */
	private static final long[] BACKOFF_DELAYS = { 2000, 4000, 8000, 16000,
			32000, 64000, 128000, 256000, 300000 };
	private final static long STALE_WINDOW = 30000;
	private final Proxy proxy;
	private final long createTime;
	private final int attempt;

	/**
	 * @return the proxy this object represents.
	 */
	public Proxy getProxy() {
		return proxy;
	}

	/**
	 * Create an object for keeping track of a proxy at the current date/time.
	 * 
	 * @param proxy
	 *            the proxy to use as the key.
	 */
	public ProxyBackoff(Proxy proxy) {
		this.proxy = proxy;
		// Each instance is immutable. A new failure creates a new object, so the backoff is
		// measured from the latest failure.
		createTime = System.currentTimeMillis();
		attempt = 0;
	}

	/**
	 * Create an object for keeping track of a proxy at the current date/time.
	 * 
	 * @param proxy
	 *            the proxy to use as the key.
	 * @param attempt
	 *            the current number of failed attempts.
	 */
	private ProxyBackoff(Proxy proxy, int attempt) {
		this.proxy = proxy;
		createTime = System.currentTimeMillis();
		this.attempt = attempt;
	}

	/**
	 * Creates a new instance. This is a convenience method that increments the
	 * initial attempt.
	 * 
	 * @return a new object representing the next iteration of the attempt.
	 */
	public ProxyBackoff nextAttempt() {
		// The attempt is capped at the last index, so from the ninth failure on the delay stays at
		// 300000 ms.
		return new ProxyBackoff(proxy,
				(attempt == BACKOFF_DELAYS.length - 1) ? attempt : attempt + 1);
	}

	/**
	 * @return if the backoff period has expired.
	 */
	boolean isExpired() {
		return System.currentTimeMillis() - createTime > BACKOFF_DELAYS[attempt];
	}

	/**
	 * @return if the proxy entry has expired.
	 */
	boolean isStale() {
		// The entry goes stale 30 s after its backoff ends. On the first failure that is 2000 +
		// 30000 = 32000 ms after creation.
		return System.currentTimeMillis() - createTime > STALE_WINDOW
				+ BACKOFF_DELAYS[attempt];
	}

	private static final Comparator<ProxyBackoff> ORDER = new ProxyBackoffComparator();

	/**
	 * @return an ordering based on expired status.
	 */
	static Comparator<ProxyBackoff> getComparator() {
		return ORDER;
	}

	static long getCreatedAt(ProxyBackoff backoff) {
		return backoff.createTime;
	}
}
