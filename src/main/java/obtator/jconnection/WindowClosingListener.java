package obtator.jconnection;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class
WindowClosingListener extends WindowAdapter {
	final ConnectionWindow owner;

	WindowClosingListener(ConnectionWindow owner) {
		this.owner = owner;
	}

	@Override  //WindowAdapter
	public void windowClosing(WindowEvent e) {
		// Delegates to the owner's static handler so the close logic stays in ConnectionWindow.
		ConnectionWindow.handleClosing(owner);
	}
}
