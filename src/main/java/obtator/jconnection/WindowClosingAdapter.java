package obtator.jconnection;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class
WindowClosingAdapter extends WindowAdapter {
	final LoginRetryDialog owner;

	WindowClosingAdapter(LoginRetryDialog owner) {
		this.owner = owner;
	}

	@Override  //WindowAdapter
	public void windowClosing(WindowEvent e) {
		// Delegates the user's close request to LoginRetryDialog's static handler.
		LoginRetryDialog.close(owner);
	}
}
