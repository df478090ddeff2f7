/*
 * Mutable holder of a connection endpoint (host, port, client id), the SSL choice and its
 * availability, and timeouts, with a shared INSTANCE and a field-by-field copy. Much of its
 * behaviour branches on a static config key that the class's static block sets. With a key,
 * equality compares host, port, client id and SSL, the description gains " (SSL)", isConfigured
 * needs a positive port, and SSL changes are checked against availability. setConfigKey(null)
 * switches all of these to the other branch, and MessageBuffer's append, discard and prepend also
 * do nothing without a key.
 */
package obtator.jconnection;

import java.net.InetAddress;
import java.net.Socket;

import obtator.jsetting.Settings;
import obtator.jutils.AppFlags;

public class ConnectionSettings {

	/**
	 * Built before the static block sets the config key; the no-argument constructor does not read
	 * the key.
	 */
	public static final ConnectionSettings INSTANCE = new ConnectionSettings();
	
    private String host;
	private int port;
	private int clientId;
	
	private boolean useSsl;
	/**
	 * Boxed so null can mean unknown; with a config key, null makes notifySslChange return at
	 * once.
	 */
	private Boolean sslAvailable;
	private int responseTimeout;
	private long timeoutMillis;
	private int authTimeout;
	
	public String getHost() {
		return host;
	}
	
	public int getPort() {
		return port;
	}
	
	public int getClientId() {
		return clientId;
	}
	
	public boolean isSsl() {
		return useSsl;
	}

	public Boolean sslAvailable() {
		return sslAvailable;
	}

	public long getTimeoutMillis() {
		return timeoutMillis;
	}

	public int getAuthTimeout() {
		return authTimeout;
	}

	public int getResponseTimeout() {
		return responseTimeout;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
	}

	public void setTimeoutMillis(long timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}

	public void setAuthTimeout(int authTimeout) {
		this.authTimeout = authTimeout;
	}

	public void setResponseTimeout(int responseTimeout) {
		this.responseTimeout = responseTimeout;
	}

	public void setUseSsl(boolean ssl) {
		this.useSsl = ssl;
		// The field is set before notifying, so with availability FALSE, setUseSsl(true) ends with
		// useSsl false and false saved.
		notifySslChange();
	}
	
	public void setSslAvailable(Boolean sslAvailable) {
		this.sslAvailable = sslAvailable;
		notifySslChange();
	}
	
	/**
	 * Copies all eight fields; host and the Boolean are shared references to immutable values.
	 */
	public ConnectionSettings copy() {
		ConnectionSettings copy = new ConnectionSettings();
		copy.host = host;
		copy.port = port;
		copy.clientId = clientId;
		copy.useSsl = useSsl;
		copy.sslAvailable = sslAvailable;
		copy.timeoutMillis = timeoutMillis;
		copy.responseTimeout = responseTimeout;
		copy.authTimeout = authTimeout;
		return copy;
	}
	
	// construction
	
	public ConnectionSettings() {
	}
	
	/**
	 * Constructs a connection settings object with given values.
	 * @param clientId client id.
	 * @param host host to connect to.
	 * @param port port to connect to.
	 */
	public ConnectionSettings(int clientId, String host, int port) {
		// Constructors chain to the four-argument one; clientId and responseTimeout default to 0,
		// and timeoutMillis, authTimeout and SSL keep their field defaults.
		this(clientId, host, port, 0);
	}
	
	public ConnectionSettings(String host, int port) {
		this(host, port, 0);
	}
	
	public ConnectionSettings(String host, int port, int responseTimeout) {
		this(0, host, port, responseTimeout);
	}
	
	public ConnectionSettings(int clientId, String host, int port, int responseTimeout) {
		this.clientId = clientId;
		this.host = host;
		this.port = port;
		this.responseTimeout = responseTimeout;
	}
	
	/**
	 * clientId comes from the socket's local port, and host and port from the remote end; with a
	 * config key, an unconnected socket (null address) gives host "unknown".
	 */
	public ConnectionSettings(SessionSocket ss) {
		final String configKey = ConnectionSettings.getConfigKey();
		Socket socket = ss.getSocket();
		setClientId(socket.getLocalPort());
		InetAddress address = socket.getInetAddress();
		setHost(configKey != null ? (address != null
				? socket.getInetAddress().getHostAddress() : "unknown") : address.getHostAddress());
		setPort(socket.getPort());
	}
	
	public String getDescription() {
		final String configKey = ConnectionSettings.getConfigKey();
		StringBuilder sb = new StringBuilder();
		String address = getAddress();
		sb = sb.append(address);
		// Example with a key: host "h", port 7000 and SSL on give "h:7000 (SSL)"; without a key,
		// the suffix is always empty.
		String addressSuffix = configKey != null ? (useSsl ? " (SSL)" : "") : "";
		sb = sb.append(addressSuffix);
		return sb.toString();
	}
	
	public String getAddress() {
		// String concatenation turns a null host into "null:port".
		return host + ":" + port;
	}
	
	public boolean isConfigured() {
		final String configKey = ConnectionSettings.getConfigKey();
		// With a key, a host that passes AppFlags.isNotEmpty but has port 0 is not configured;
		// without a key, the port is ignored.
		boolean result = AppFlags.isNotEmpty(host);
		if (configKey != null) {
			result = result && port > 0;
		}
		return result;
	}
	
	/**
	 * With a config key, nothing happens while the SSL-available flag is null or true. Otherwise
	 * SSL is turned off and listeners are told false, but only if SSL was on. Without a key the
	 * flag is unboxed, so it must be non-null.
	 */
	private void notifySslChange() {
		final String configKey = ConnectionSettings.getConfigKey();
		if (configKey != null) {
			if (sslAvailable == null) {
				return;
			}
		}
		if (configKey != null) {
			if (sslAvailable) {
				return;
			}
		}
		if (configKey != null) {
			if (!useSsl) {
				return;
			}
			// Clears the field directly rather than through setUseSsl, so no second
			// notifySslChange pass runs.
			useSsl = false;
			Settings.saveSsl(false);
			return;
		}
		Settings.saveSsl(sslAvailable);
	}
	
	@Override
	public int hashCode() {
		final String configKey = ConnectionSettings.getConfigKey();
		final int prime = 31;
		int result = 1;
		// With a key, a null host hashes as 0, and 1231/1237 match Boolean.hashCode; without a
		// key, SSL contributes 1 or 0.
		result = prime * result + ((configKey != null) ? (host == null ? 0 : host.hashCode()) : host.hashCode());
		result = prime * result + port;
		result = prime * result + clientId;
		result = prime * result + (configKey != null ? (useSsl ? 1231 : 1237) : (useSsl ? 1 : 0));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		final String configKey = ConnectionSettings.getConfigKey();
		if (configKey == null) {
			return obj instanceof ConnectionSettings;
		}
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof ConnectionSettings)) {
			return false;
		}
		// Timeouts and sslAvailable take no part in equality; the host is compared with
		// AppFlags.equalsOrBothEmpty.
		ConnectionSettings castSettings = (ConnectionSettings)obj;
		
		boolean hostEquality = AppFlags.equalsOrBothEmpty(host, castSettings.host);
		if (!hostEquality) {
			return false;
		}
		hostEquality = port == castSettings.port;
		if (!hostEquality) {
			return false;
		}
		hostEquality = clientId == castSettings.clientId;
		if (!hostEquality) {
			return false;
		}
		hostEquality = useSsl == castSettings.useSsl;
		
		if (!hostEquality) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public String toString() {
		return getDescription();
	}
	
	/**
	 * Assigned in the static block below, before any instance method can run; every branching
	 * method reads it on each call.
	 */
	private static String configKey;
	static {
		final String configKey = "ClwXf";
		ConnectionSettings.setConfigKey(configKey);
	}
	 
	/**
	 * Takes effect immediately for all instances and for CompetitionType.typeByParams.
	 */
	public static void setConfigKey(String configKey) {
		ConnectionSettings.configKey = configKey;
	}
	
	public static String getConfigKey() {
		return configKey;
	}
}
