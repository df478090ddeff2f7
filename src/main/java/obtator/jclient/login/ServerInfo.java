/*
 * Describes a server endpoint; NONE is a shared placeholder whose getters only log warnings.
 */
package obtator.jclient.login;

import obtator.iserver.IsvToken;

public interface ServerInfo {
	
	ServerInfo NONE = new UnsetServerInfo();

	Integer getPort();

	String getHost();

	IsvToken getServer();

	String getUser();

	String getLabel();
}
