/*
 * Base for the competition dialog's buttons, each labelled with its tag's text and each supplying
 * onUserAction. With a config key, the constructor installs a DismissAction, and when dark is set
 * it applies the UiHelper defaults.
 */
package obtator.jconnection;

import javax.swing.JButton;
import javax.swing.JComponent;

abstract class LoginDialogButton extends JButton {

	final CompetitionDialog owner;
	
	LoginDialogButton(CompetitionDialog frame, obtator.trader.common.tag.ActionTag tag, boolean dark) {
		super(tag.getText());
		boolean opt = ConnectionSettings.getConfigKey() != null;
		owner = frame;
		if (opt) {
			setAction(new DismissAction(this, tag.getText(), frame));
			if (dark) 
				obtator.trader.common.UiHelper.applyDefaults((JComponent) this);
		}
	
	}
	
	abstract void onUserAction();
}
