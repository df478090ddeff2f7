/*
 * Single-method callback interface; exitSession takes the Runnable to run after the session
 * closes.
 */
package trader.common;

/**
 * Ends the user's session; the callback runs once the session is closed.
 */
public interface SessionExitHandler {
	void exitSession(Runnable callback);
}
