/*
 * Callbacks for session start, session stop, and server information arriving as an IsvToken.
 */
package obtator.jauthentication;

import obtator.iserver.IsvToken;

public interface SessionListener {
	void onStart();
	void onStop();
	void onServerInfo(IsvToken info);
}
