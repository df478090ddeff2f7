package obtator.jconnection;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class
WindowClosedListener extends WindowAdapter {
	final ConnectionFrame owner;

	WindowClosedListener(ConnectionFrame owner) {
		this.owner = owner;
	}

	@Override  //WindowAdapter
	public void windowClosed(WindowEvent e) {
		// Fires after the frame is disposed, not when the user asks to close it.
		ConnectionFrame.handleClosed(owner);
	}
}
