package obtator.jclient;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.UIManager;

import obtator.ji18n.I18n;

/**
 * Base of the login dialogs; holds the states a WAN check shows.
 */
abstract class AbstractLoginDialog extends JDialog {

	/**
	 * State of a WAN check, with its text, tooltip and icon.
	 */
	enum WanMessage {
		CHECKING("WAN_checking", null),
		SUCCESS("WAN_success", "OptionPane.informationIcon"),
		FAILURE("WAN_failure", "OptionPane.warningIcon");

		private final String key;
		private final String iconKey;

		WanMessage(String key, String iconKey) {
			this.key = key;
			this.iconKey = iconKey;
		}

		String message() {
			return I18n.getString(key);
		}

		String tooltip() {
			return I18n.getString(key + "_tip");
		}

		Icon icon() {
			return iconKey == null ? null : UIManager.getIcon(iconKey);
		}
	}
}
