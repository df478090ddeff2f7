package obtator.jconnection;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class
DismissAction extends AbstractAction {
	final DismissListener listener;
	final DialogOwner owner;

	DismissAction(DialogOwner owner, String name, DismissListener listener) {
		super(name);
		this.owner = owner;
		this.listener = listener;
	}

	@Override  //AbstractAction
	public void actionPerformed(ActionEvent e) {
		// The window is disposed before the owner is notified. The listener field is stored but
		// not used here.
		owner.window.dispose();
		owner.onUserAction();
	}
}
