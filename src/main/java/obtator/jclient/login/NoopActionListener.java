/*
 * Action listener that ignores every event, for link panes that need one.
 */
package obtator.jclient.login;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoopActionListener implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent event) {
	}
}
