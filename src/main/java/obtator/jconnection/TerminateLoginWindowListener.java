/*
 * Window listener that treats closing the window as the user ending the login, passing it to
 * LoginCompetitionListener.onUserTerminateLogin.
 */
package obtator.jconnection;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TerminateLoginWindowListener extends WindowAdapter {

	final CompetitionDialog frame;
	final LoginCompetitionListener listener;
	
	TerminateLoginWindowListener(CompetitionDialog frame, LoginCompetitionListener listener) {
		this.frame = frame;
		this.listener = listener;
	}
	
	@Override
	public void windowClosing(WindowEvent e) {
		listener.onUserTerminateLogin();
	}
}
