package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import obtator.jclient.login.ClientConfig;
import obtator.jclient.login.UrlConnection;
import obtator.jtscomponents.plaf.Refreshable;

/**
 * Login dialog with the WAN option: ticking it checks the chosen WAN host, and the login button
 * waits for a successful check.
 */
class LoginDialog extends AbstractLoginDialog {
	private final JCheckBox wanCheckBox = new JCheckBox();
	private final JComboBox<UrlConnection> hostComboBox = new JComboBox<>(ClientConfig.hostList.toArray(new UrlConnection[0]));
	private final JLabel wanStatusLabel = new JLabel();
	private final StatusPanel statusPanel = new StatusPanel();
	private final JButton loginButton = new JButton();
	private WanLoginStatus wanLoginStatus;

	LoginDialog() {
		statusPanel.add(wanStatusLabel);
		wanCheckBox.addActionListener(new WanListener());
	}

	/**
	 * Login is possible without WAN, or once the WAN check succeeded.
	 */
	void updateLoginState() {
		loginButton.setEnabled(!wanCheckBox.isSelected() || wanLoginStatus == null || wanLoginStatus.isDone());
	}

	static JLabel getWanStatusLabel(LoginDialog dialog) {
		return dialog.wanStatusLabel;
	}

	/**
	 * A new check replaces the running one: its listener and timer are dropped.
	 */
	static void prepareWanCheck(LoginDialog dialog) {
		if (dialog.wanLoginStatus != null) {
			WanLoginStatus.cleanup(dialog.wanLoginStatus);
		}
		dialog.hostComboBox.setEnabled(true);
	}

	static JComboBox<UrlConnection> getHostComboBox(LoginDialog dialog) {
		return dialog.hostComboBox;
	}

	static WanLoginStatus getWanLoginStatus(LoginDialog dialog) {
		return dialog.wanLoginStatus;
	}

	static JCheckBox getWanCheckBox(LoginDialog dialog) {
		return dialog.wanCheckBox;
	}

	static Refreshable getStatusPanel(LoginDialog dialog) {
		return dialog.statusPanel;
	}

	private final class WanListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (wanCheckBox.isSelected()) {
				wanLoginStatus = new WanLoginStatus(LoginDialog.this);
			} else if (wanLoginStatus != null) {
				WanLoginStatus.cleanup(wanLoginStatus);
				WanLoginStatus.hideButton(wanLoginStatus);
			}
			updateLoginState();
		}
	}

	private static final class StatusPanel extends JPanel implements Refreshable {
		@Override
		public void refresh() {
			revalidate();
			repaint();
		}
	}
}
