/*
 * Callback through which the main window learns that the login user changed.
 */
package obtator.jclient;

/**
 * The application's main frame, told when the server replaces the login user.
 */
public interface AppFrame {
	void onLoginUserChanged();
}
