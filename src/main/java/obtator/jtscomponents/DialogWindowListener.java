/*
 * Window listener that disposes the TwsDialog it was made for when the user closes its window.
 */
package obtator.jtscomponents;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes a modeless dialog when the user closes its window.
 */
final class DialogWindowListener extends WindowAdapter {
	private final TwsDialog dialog;

	DialogWindowListener(TwsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.dispose();
	}
}
