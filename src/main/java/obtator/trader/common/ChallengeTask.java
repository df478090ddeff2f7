/*
 * A JButton showing the HELP resource icon; its clicks go to a CloseActionListener built on the
 * given UrlOpener.
 */
package obtator.trader.common;

import javax.swing.JButton;

/**
 * Help button of a window: opens the window's help page.
 */
class ChallengeTask extends JButton {
	private static final long serialVersionUID = 1L;

	ChallengeTask(UrlOpener opener) {
		super(ResourceKeys.HELP.getIcon());
		addActionListener(new CloseActionListener(opener));
	}
}
