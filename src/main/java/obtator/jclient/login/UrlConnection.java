/*
 * Connection settings built from a Region's host and port, whose text form is the region's own.
 */
package obtator.jclient.login;

import obtator.jconnection.ConnectionSettings;
import obtator.trader.common.url.Region;

public class UrlConnection extends ConnectionSettings {
	private final Region serverUrl;

	public UrlConnection(Region serverUrl) {
		super(serverUrl.getHost(), serverUrl.getPort());
		this.serverUrl = serverUrl;
	}

	@Override
	public String toString() {
		return serverUrl.toString();
	}
}
