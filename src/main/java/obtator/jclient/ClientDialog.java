/*
 * A confirmation dialog with OK and Cancel aligned to the right. It blocks every other window of
 * the application while open. performAction is the step that runs the action and then disposes the
 * dialog.
 */
package obtator.jclient;

import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;

import obtator.ji18n.I18n;

/**
 * A modal dialog whose OK button runs the given action and closes it; Cancel only closes it.
 */
class ClientDialog extends JDialog {
	private final Runnable action;

	ClientDialog(Window owner, String title, Runnable action) {
		super(owner, title, ModalityType.APPLICATION_MODAL);
		this.action = action;
		getContentPane().setLayout(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton(I18n.getString("OK"));
		ok.addActionListener(new WindowActionListener(this));
		JButton cancel = new JButton(I18n.getString("Cancel"));
		cancel.addActionListener(new DisposeListener(this));
		getContentPane().add(ok);
		getContentPane().add(cancel);
		pack();
	}

	/**
	 * The action runs before dispose, so if the action throws, the dialog stays open.
	 */
	static void performAction(ClientDialog dialog) {
		dialog.action.run();
		dialog.dispose();
	}
}
