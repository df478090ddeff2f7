package obtator.jconnection;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class
WindowClosingListener extends WindowAdapter {
	final LoginProgressDialog owner;

	WindowClosingListener(LoginProgressDialog owner) {
		this.owner = owner;
	}

	@Override  //WindowAdapter
	public void windowClosing(WindowEvent e) {
		// Delegates to the owner's static handler so the close logic stays in LoginProgressDialog.
		LoginProgressDialog.cancelLogin(owner);
	}
}
