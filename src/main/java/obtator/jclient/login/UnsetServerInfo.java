/*
 * Placeholder server info behind ServerInfo.NONE: each getter logs a warning and returns a fixed
 * value, with null for server and user.
 */
package obtator.jclient.login;

import obtator.iserver.IsvToken;
import obtator.jutils.Reporter;

final class UnsetServerInfo implements ServerInfo {

	@Override
	public Integer getPort() {
		Reporter.logWarning("should not be called");
		// Returns Integer.MAX_VALUE rather than null, so callers that unbox the port do not fail.
		return Integer.MAX_VALUE;
	}

	@Override
	public String getHost() {
		Reporter.logWarning("should not be called");
		return "";
	}

	@Override
	public IsvToken getServer() {
		Reporter.logWarning("should not be called");
		return null;
	}

	@Override
	public String getUser() {
		Reporter.logWarning("should not be called");
		return null;
	}

	@Override
	public String getLabel() {
		Reporter.logWarning("should not be called");
		return "";
	}
}
