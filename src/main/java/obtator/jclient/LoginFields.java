/*
 * Holds the login form's user and password inputs, their labels and the account chooser model, and
 * keeps them consistent as the user types. The owner calls setActionListener to wire the Enter
 * keys and a document listener. From then on, each user-field edit runs updateFieldState, which
 * switches between user-name and email wording and enables or disables the password field. Email
 * mode is set through setEmailMode and read by the chooser tasks, which reach private state
 * through the static access methods. Password text is trimmed before use, can be parked with
 * saveCurrentPassword, and can be put back with restorePassword.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import obtator.jclient.login.ListenerRegistry;
import obtator.jclient.login.LoginRequest;
import obtator.jtscomponents.Handler;
import obtator.jtscomponents.plaf.Refreshable;
import obtator.jutils.AppFlags;
import obtator.jutils.inputmethod.InputFieldDecorator;
import obtator.ji18n.I18n;
import obtator.trader.common.UiFactory;
import obtator.trader.common.document.CharSetDocument;
import obtator.trader.common.document.DocumentTextField;

public class LoginFields {
	/**
	 * Accounts offered by the chooser. Null when the object is built by the no-argument
	 * constructor.
	 */
	private final ListenerRegistry accountModel;
	private final Handler firstListener;
	/**
	 * The caller's second handler wrapped in a ValidityDocumentListener, so that a chooser
	 * selection also refreshes the user field's chooser indicator.
	 */
	private final Handler secondListener;
	private final javax.swing.JLabel userLabel;
	private final javax.swing.JLabel passwordLabel;
	private final javax.swing.JLabel titleLabel;
	private final javax.swing.JComboBox comboBox;
	private final javax.swing.JTextField userField;
	private final javax.swing.JPasswordField passwordField;
	/**
	 * In the email-login path of updateFieldState, true relabels the user field as Email, disables
	 * the password field and lets the chooser indicator show.
	 */
	private boolean emailMode;
	/**
	 * While true, updateFieldState keeps the password field disabled in the email-login path.
	 */
	private boolean focusRequested;
	/**
	 * Password parked by saveCurrentPassword. Only non-empty trimmed text replaces it.
	 */
	private String savedPassword;
	/**
	 * User-field text stashed by HistoryNavigationTask on entering email mode and restored on
	 * leaving it.
	 */
	private String lastPassword;
	private final Refreshable fieldCallback;

	public JLabel getUserLabel() {
		return this.userLabel;
	}

	public JLabel getPasswordLabel() {
		return this.passwordLabel;
	}

	public JLabel getTitleLabel() {
		return this.titleLabel;
	}

	public JComboBox getComboBox() {
		return this.comboBox;
	}

	public JTextField getUserField() {
		return this.userField;
	}

	public JPasswordField getPasswordField() {
		return this.passwordField;
	}

	/**
	 * Re-runs updateFieldState at once, so the label, the password field and the chooser indicator
	 * follow the new mode.
	 */
	public void setEmailMode(boolean newEmailMode) {
		this.emailMode = newEmailMode;
		this.updateFieldState();
	}

	/**
	 * Copies the char array into a String and trims it, so input made only of whitespace becomes
	 * empty.
	 */
	public String getPasswordText() {
		return (new String(this.passwordField.getPassword())).trim();
	}

	/**
	 * True only when the password model is a CharSetDocument. When flowMarker returns a value,
	 * that document must also report hasNoWriter.
	 */
	public boolean isPasswordValid() {
		String marker = LoginFrame.flowMarker();
		boolean hasno = this.passwordField.getDocument() instanceof CharSetDocument;
		if (marker != null) {
			if (hasno) {
				hasno = ((CharSetDocument)this.passwordField.getDocument()).hasNoWriter();
			}

			if (marker != null) {
				if (hasno) {
					return true;
				}

				hasno = false;
			}
		}

		return hasno;
	}

	public void setFocusRequested(boolean newFocusRequested) {
		this.focusRequested = newFocusRequested;
	}

	public boolean isEmailMode() {
		return this.emailMode;
	}

	public LoginFields() {
		this((ListenerRegistry)null, (Handler)null, (Handler)null);
	}

	/**
	 * Both fields come from DocumentTextField factories wrapped by the indicator decorator. When
	 * flowMarker returns a value, the refresh callback is attached only if the user field is a
	 * DocumentTextField.
	 */
	public LoginFields(ListenerRegistry theModel, Handler theListener, Handler theListener2) {
		this.userLabel = new JLabel();
		this.passwordLabel = new JLabel();
		this.titleLabel = new JLabel();
		this.comboBox = new JComboBox();
		this.userField = InputFieldDecorator.INDICATOR_DECORATOR.decorate(DocumentTextField.createTextField(100, 15, false));
		this.passwordField = (JPasswordField) InputFieldDecorator.INDICATOR_DECORATOR.decorate(DocumentTextField.createPasswordField(100, 15, false));
		this.emailMode = false;
		this.focusRequested = false;
		this.fieldCallback = new ChooserCallback(this);


		String marker = LoginFrame.flowMarker();
		this.accountModel = theModel;
		this.firstListener = theListener;
		this.secondListener = new ValidityDocumentListener(this, theListener2);
		if (marker != null) {
			if (!(this.userField instanceof DocumentTextField)) {
				return;
			}
		}

		((DocumentTextField) this.userField).setRefreshCallback(this.fieldCallback);
	}

	/**
	 * Queues ShowChooserTask through AppFlags.invokeLater instead of opening the chooser directly.
	 */
	public void showChooser() {
		AppFlags.invokeLater(new ShowChooserTask(this));
	}

	public void onModeSwitch() {
		AppFlags.invokeLater(new HistoryNavigationTask(this));
	}

	/**
	 * When flowMarker returns a value, the result is true only if email login is enabled and the
	 * text contains an at sign. For example, a@b gives true and alice gives false. Otherwise the
	 * email-login switch alone decides.
	 */
	public boolean isUsernameValid() {
		String marker = LoginFrame.flowMarker();
		String text = this.userField.getText();
		boolean flag = LoginFrame.isEmailLoginEnabled();
		if (marker != null) {
			if (flag) {
				flag = LoginRequest.containsAtSign(text);
			}

			if (marker != null) {
				if (flag) {
					return true;
				}

				flag = false;
			}
		}

		return flag;
	}

	/**
	 * When flowMarker returns a value: with email login on, an at sign makes the form ready, and
	 * email mode without an at sign is never ready. Otherwise readiness is the negated
	 * isNullOrEmptyObject check on the password array. Example: user alice, password x, email
	 * login off gives true.
	 */
	public boolean isLoginReady() {
		String marker = LoginFrame.flowMarker();
		String text = this.userField.getText();
		boolean hasAt = LoginRequest.containsAtSign(text);
		boolean ready = LoginFrame.isEmailLoginEnabled();
		if (marker != null) {
			if (ready) {
				ready = hasAt;
				if (marker == null) {
					return ready;
				}

				if (hasAt) {
					ready = true;
					return ready;
				}

				ready = this.emailMode;
				if (marker != null) {
					if (ready) {
						ready = hasAt;
						return ready;
					}

					ready = AppFlags.isNullOrEmptyObject(this.passwordField.getPassword());
				}
			} else {
				ready = AppFlags.isNullOrEmptyObject(this.passwordField.getPassword());
			}
		}

		if (marker != null) {
			ready = !ready;
		}

		return ready;
	}

	/**
	 * Trims only when flowMarker returns a value. Otherwise the raw field text is returned.
	 */
	public String getTrimmedUsername() {
		String marker = LoginFrame.flowMarker();
		String retV = this.userField.getText();
		if (marker != null) {
			retV = retV != null ? retV.trim() : null;
		}

		return retV;
	}

	/**
	 * Call once during setup, because each call adds another set of listeners. Enter in the user
	 * field goes through EnterKeyListener, while Enter in the password field fires al directly.
	 */
	public void setActionListener(ActionListener al) {
		this.userLabel.setHorizontalAlignment(4);
		this.passwordLabel.setHorizontalAlignment(4);
		this.userField.addActionListener(new EnterKeyListener(this, al));
		this.passwordField.addActionListener(al);
		this.userField.getDocument().addDocumentListener(new DocumentUpdateListener(this));
	}

	public void applyFieldStyle(JComponent refreshee) {
		UiFactory.registerField(refreshee, this.userField);
		UiFactory.registerField(refreshee, this.passwordField);
	}

	public void updateFieldState() {
		String marker = LoginFrame.flowMarker();
		boolean flag = LoginFrame.isEmailLoginEnabled();
		// Email-login path. For example, typing bob@x disables the password field and labels the
		// user field Email. Plain bob with email mode off and focusRequested false re-enables the
		// password field.
		if (marker != null) {
			if (flag) {
				if (this.userField instanceof DocumentTextField) {
					((DocumentTextField)this.userField).setChooserShown(this.emailMode && this.accountModel.size() > 0);
				}

				String text = this.userField.getText();
				JPasswordField f = this.passwordField;
				boolean typ = !this.focusRequested && !this.emailMode && !LoginRequest.containsAtSign(text);
				f.setEnabled(typ);
				if (LoginRequest.containsAtSign(text) || this.emailMode) {
					this.userLabel.setText(I18n.getString("Email"));
				} else {
					this.userLabel.setText(I18n.getString("User_Name"));
				}

				return;
			}

			// Outside email login, a disabled password field is re-enabled to match the user
			// field. A demo user name then clears and disables it again.
			flag = this.getPasswordField().isEnabled();
		}

		if (marker != null) {
			if (!flag) {
				this.getPasswordField().setEnabled(this.getUserField().isEnabled());
			}

			flag = LoginRequest.isDemoUserName(this.getUserField().getText());
		}

		if (!flag) {
			return;
		}

		this.passwordField.setText("");
		this.passwordField.setEnabled(false);
	}

	public void updateLabels() {
		String marker = LoginFrame.flowMarker();
		String key = this.userField.getText();
		if (marker != null) {
			// Email wording is chosen for text containing an at sign or while in email mode,
			// matching the label rule in updateFieldState.
			key = !LoginRequest.containsAtSign(key) && !this.emailMode ? "User_Name" : "Email";
		}

		this.userLabel.setText(I18n.getString(key));
		this.passwordLabel.setText(I18n.getString("Password"));
	}

	/**
	 * When flowMarker returns a value, the field is always cleared, but an empty trimmed text
	 * keeps the earlier saved value. restorePassword then brings back the last non-empty password.
	 */
	public void saveCurrentPassword() {
		String marker = LoginFrame.flowMarker();
		String text = this.getPasswordText();
		if (marker != null) {
			if (AppFlags.isNotEmpty(text)) {
				this.savedPassword = text;
			}

			this.passwordField.setText((String)null);
		}
	}

	/**
	 * Escape in the user and password fields clicks the given cancel button.
	 */
	public void setCancelButton(final JButton button) {
		// The binding goes into each field's WHEN_FOCUSED input map, so Escape cancels only while
		// that field has focus.
		for (JComponent field : new JComponent[] {this.userField, this.passwordField}) {
			field.getInputMap().put(javax.swing.KeyStroke.getKeyStroke("ESCAPE"), "cancel");
			field.getActionMap().put("cancel", new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					button.doClick();
				}
			});
		}
	}

	/**
	 * An email address (or email mode) logs in to the demo account.
	 */
	public boolean isDemoAccount() {
		return LoginFrame.isEmailLoginEnabled() && (this.emailMode || LoginRequest.containsAtSign(this.userField.getText()));
	}

	/**
	 * Focus goes to the user field until it is filled, then to an enabled password field.
	 */
	public void focusInput() {
		// A disabled password field, as in email mode, keeps focus on the user field even when
		// that field has text.
		boolean user = this.userField.getText().isEmpty() || !this.passwordField.isEnabled();
		(user ? this.userField : this.passwordField).requestFocusInWindow();
	}

	/**
	 * Puts back the value kept by saveCurrentPassword, which is null if nothing was saved.
	 */
	public void restorePassword() {
		this.passwordField.setText(this.savedPassword);
	}

	/**
	 * The access methods below let the listener and task classes in this package read and write
	 * private state.
	 */
	static JTextField accessUserField(LoginFields fields) {
		return fields.userField;
	}

	static boolean accessEmailMode(LoginFields fields) {
		return fields.emailMode;
	}

	static ListenerRegistry accessAccountModel(LoginFields fields) {
		return fields.accountModel;
	}

	static Handler accessFirstListener(LoginFields fields) {
		return fields.firstListener;
	}

	static Handler accessSecondListener(LoginFields fields) {
		return fields.secondListener;
	}

	/**
	 * Returns the value it stored.
	 */
	static String setLastPassword(LoginFields fields, String lastPassword) {
		fields.lastPassword = lastPassword;
		return lastPassword;
	}

	static String accessLastPassword(LoginFields fields) {
		return fields.lastPassword;
	}

	static JPasswordField accessPasswordField(LoginFields fields) {
		return fields.passwordField;
	}
}
