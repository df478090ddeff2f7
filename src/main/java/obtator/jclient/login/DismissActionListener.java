/*
 * Opens the external Java download link on every action event it receives.
 */
package obtator.jclient.login;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obtator.trader.common.ExternalLink;

final class DismissActionListener implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent event) {
		ExternalLink.DOWNLOAD_JAVA.open();
	}
}
