/*
 * JLabel showing the HELP resource icon, registered with the shared ToolTipManager.
 */
package obtator.jtscomponents;

import javax.swing.JLabel;
import javax.swing.ToolTipManager;

import obtator.trader.common.ResourceKeys;

/**
 * Help icon whose tooltip explains the control beside it; the tooltip stays up while the mouse is
 * over the icon.
 */
public class TipLabel extends JLabel {
	private static final long serialVersionUID = 1L;

	public TipLabel() {
		super(ResourceKeys.HELP.getIcon());
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	@Override
	public void setToolTipText(String text) {
		super.setToolTipText(text);
		// The dismiss delay belongs to the shared manager, so after any call every tooltip in the
		// application stays up until the mouse leaves.
		ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
	}
}
