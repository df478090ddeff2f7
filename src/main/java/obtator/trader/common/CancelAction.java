/*
 * A Swing Action that hands each event unchanged to the listener it was built with, so that
 * listener sees the original source and command.
 */
package obtator.trader.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

/**
 * The Escape action of a window: passes the event to the window's cancel listener.
 */
class CancelAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	/**
	 * transient, so a deserialized action has no listener.
	 */
	private final transient ActionListener onCancel;

	CancelAction(ActionListener onCancel) {
		this.onCancel = onCancel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		onCancel.actionPerformed(e);
	}
}
