package obtator.jconnection;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class
WindowClosingAdapter extends WindowAdapter {
	final ErrorWindow owner;

	WindowClosingAdapter(ErrorWindow owner) {
		this.owner = owner;
	}

	@Override  //WindowAdapter
	public void windowClosing(WindowEvent e) {
		// Delegates the user's close request to ErrorWindow's static handler.
		ErrorWindow.handleClosing(owner);
	}
}
