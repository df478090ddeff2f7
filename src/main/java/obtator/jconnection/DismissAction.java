/*
 * Named Swing action that, when fired, calls dispose on its button's owner and then calls
 * onUserAction on that button, in that order.
 */
package obtator.jconnection;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class
DismissAction extends AbstractAction {
	final CompetitionDialog listener;
	final LoginDialogButton owner;

	DismissAction(LoginDialogButton owner, String name, CompetitionDialog listener) {
		super(name);
		this.owner = owner;
		this.listener = listener;
	}

	@Override  //AbstractAction
	public void actionPerformed(ActionEvent e) {
		owner.owner.dispose();
		owner.onUserAction();
	}
}
