/*
 * Checks whether a download URL answers HEAD requests on a worker thread and hands the result to
 * one listener. validate creates the worker and stores the listener under the instance lock. The
 * worker reaches runCheck through ValidationTask and executeCheck, and runCheck ends in
 * notifyListener. notifyListener takes and clears the listener under that same lock, so the
 * worker's result and destroy's NONE report compete for a single delivery.
 */
package obtator.jconnection.validate;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.atomic.AtomicBoolean;

import obtator.jutils.AppFlags;
import obtator.jutils.NamedThread;
import obtator.jutils.Reporter;
import obtator.trader.common.url.BaseUrl;

/**
 * Checks ISP connectivity on a background thread by sending HEAD requests to a
 * known URL. An instance can be used for one check only.
 */
public class IspConnectivityValidator implements ConnectivityValidator {

	/**
	 * Up to three attempts, and each one after the first waits RETRY_DELAY_MS first, so a check
	 * that keeps getting retried answers spends about 20 seconds waiting plus the request times.
	 */
	private static final int MAX_ATTEMPTS = 3;
	private static final int RETRY_DELAY_MS = 10000;
	private static final String METHOD_HEAD = "HEAD";
	private static final int CONNECT_TIMEOUT_MS = 30000;

	@Override
	public void validate(ConnectivityStatusListener listener) {
		// When the check mode is 0, a second call finds the worker already set and reports NONE at
		// once instead of starting another check.
		int o = INetworkConnectivityAcceptor.NetworkConnectivityStatus.getCheckMode();
		NamedThread t;
		synchronized (this) {
			t = worker;
			if (o == 0) {
				if (t != null)
					t = null;
				else {
					worker = new NamedThread(new ValidationTask(this), "ValidateISP");
					this.listener = listener;
					t = worker;
				}
			}
			if (o != 0) {
				AppFlags.setTestMode(!AppFlags.isTestMode());
				t = null;
			}
		}
		// A null worker here means one already existed when this call took the lock, because a
		// single instance runs a single check.
		if (o == 0 && t == null) {
			Reporter.logWarning("ISPConnectivityValidator does not support reuse");
			listener.onStatus(INetworkConnectivityAcceptor.NetworkConnectivityStatus.NONE);
		} else
			t.start();
	}

	@Override
	public void destroy() {
		int o = INetworkConnectivityAcceptor.NetworkConnectivityStatus.getFlag();
		if (o != 0) {
			// compareAndSet lets only the first destroy call report NONE and stop the worker;
			// later calls return at once.
			if (!destroyed.compareAndSet(false, true))
				return;
			// report no result to a listener still waiting
			notifyListener(INetworkConnectivityAcceptor.NetworkConnectivityStatus.NONE);
		}
		NamedThread t = worker;
		if (o != 0) {
			if (t != null) {
				if (o != 0) {
					if (t.isAlive() == true)
						t.interrupt();
				} else
					t.interrupt();
			}
			worker = null;
		}
	}

	private void runCheck() {
		INetworkConnectivityAcceptor.NetworkConnectivityStatus status = INetworkConnectivityAcceptor.NetworkConnectivityStatus.NONE;
		try {
			BaseUrl urlTemplate = BaseUrl.createDownloadUrl("locales.jar");
			// A missing template, or a template without a URL, leaves url null rather than
			// throwing.
			String url = urlTemplate != null && urlTemplate.getUrl() != null ? urlTemplate.getUrl() : null;
			if (AppFlags.isNotEmpty(url) == true) {
				for (int x = 0; x < MAX_ATTEMPTS; x++)
					try {
						boolean done = false;
						// Only retries wait, so attempts start at about 0, 10 and 20 seconds plus
						// the time of earlier requests.
						if (x > 0)
							Thread.sleep(RETRY_DELAY_MS);
						URLConnection connection = new URL(url).openConnection();
						if (connection instanceof HttpURLConnection) {
							HttpURLConnection httpConn = (HttpURLConnection) connection;
							httpConn.setRequestMethod(METHOD_HEAD);
							httpConn.setConnectTimeout(CONNECT_TIMEOUT_MS);
							httpConn.connect();
							int responseCode = httpConn.getResponseCode();
							Reporter.logInfo("HTTP Respone Error:" + responseCode);
							// 200 gives CONNECTION_LIVE and 404 gives CONNECTION_DOWN, and both
							// end the loop; any other code, e.g. 503, records CONNECTION_DOWN and
							// tries again, so three 503 replies end as CONNECTION_DOWN.
							switch (responseCode) {
							case HttpURLConnection.HTTP_OK:
								status = INetworkConnectivityAcceptor.NetworkConnectivityStatus.CONNECTION_LIVE;
								done = true;
								break;
							case HttpURLConnection.HTTP_NOT_FOUND:
								status = INetworkConnectivityAcceptor.NetworkConnectivityStatus.CONNECTION_DOWN;
								done = true;
								break;
							default:
								// other responses are retried
								status = INetworkConnectivityAcceptor.NetworkConnectivityStatus.CONNECTION_DOWN;
								break;
							}
						} else {
							// A connection that is not HTTP cannot answer a HEAD request, so the
							// check stops with NONE.
							Reporter.logWarning("Incorrect URL to check ISP:" + url);
							status = INetworkConnectivityAcceptor.NetworkConnectivityStatus.NONE;
							done = true;
						}
						if (done)
							break;

					} catch (Exception err) {
						// A failed attempt, such as a timeout or an interrupted sleep, counts as
						// CONNECTION_DOWN and the loop moves on to the next attempt.
						Reporter.logCaught(err);
						Reporter.logInfo("Error while checking ISP:" + err.getMessage());
						status = INetworkConnectivityAcceptor.NetworkConnectivityStatus.CONNECTION_DOWN;
					}
			} else
				Reporter.logWarning("No URL was identified");
		} catch (Exception err) {
			Reporter.logThrowable(err);
			status = INetworkConnectivityAcceptor.NetworkConnectivityStatus.CONNECTION_DOWN;
		}
		// Reached after the loop whatever status it left, so destroy's earlier claim on the
		// listener is the only thing that silences this report.
		notifyListener(status);
	}

	private void notifyListener(INetworkConnectivityAcceptor.NetworkConnectivityStatus status) {
		int o = INetworkConnectivityAcceptor.NetworkConnectivityStatus.getFlag();
		ConnectivityStatusListener l;
		// Taking and clearing the listener together keeps the worker and destroy from both
		// delivering to it.
		synchronized (this) {
			l = listener;
			listener = null;
		}
		if (o != 0) {
			if (l == null)
				return;
		}
		l.onStatus(status);
	}

	// implementation
	private final AtomicBoolean destroyed = new AtomicBoolean(false);
	private NamedThread worker;
	private ConnectivityStatusListener listener;

	/**
	 * Lets ValidationTask run the private check on the worker thread.
	 */
	static void executeCheck(IspConnectivityValidator handler) {
		handler.runCheck();
	}
}
