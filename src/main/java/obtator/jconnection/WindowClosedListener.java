/*
 * Window listener that, once its window has closed, passes the owning dialog to the static
 * AbstractLinkDialog.requestClose.
 */
package obtator.jconnection;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class
WindowClosedListener extends WindowAdapter {
	final AbstractLinkDialog owner;

	WindowClosedListener(AbstractLinkDialog owner) {
		this.owner = owner;
	}

	@Override  //WindowAdapter
	public void windowClosed(WindowEvent e) {
		AbstractLinkDialog.requestClose(owner);
	}
}
