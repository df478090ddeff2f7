/*
 * Interface that keeps the login flow apart from the concrete window: it exposes the session and
 * inputs the flow reads and the outcomes it can trigger on the window.
 */
package obtator.jclient;

import java.awt.Window;

import obtator.jclient.login.LoginSession;

/**
 * What the login flow asks of the login window.
 */
public interface LoginView {
	LoginSession getSession();

	LoginFields getController();

	boolean isStoreSettingsChecked();

	boolean isMigrateSettingsChecked();

	Window asWindow();

	boolean canLogin();

	void onLoginSuccess();

	void closeWindow();

	void onWindowClosed();

	void showErrorAndExit(String errMsg);
}
