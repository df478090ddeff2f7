/*
 * Describes what the login code needs from a login dialog: its user, password and login-button
 * widgets, its window, busy and enabled state, messages, deferred execution and focus.
 */
package obtator.jclient;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import obtator.jclient.login.ClientConfig;

public interface LoginDialogView {
    ClientConfig getLoginType();

    void reset();

    void setBusy(boolean z);

    void setEnabled(boolean z);

    JPasswordField getPasswordField();

    Window getWindow();

    JTextField getUserField();

    JButton getLoginButton();

    boolean isLoginEnabled();

    void clearFields();

    void setMessage(String str);

    void invokeLater(Runnable runnable);

    void onLoginSuccess();

    void focus();
}
