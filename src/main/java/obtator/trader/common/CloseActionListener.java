/*
 * Forwards every action event to the UrlOpener given at construction by calling its open method.
 */
package obtator.trader.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseActionListener implements ActionListener {
	final UrlOpener target;

	CloseActionListener(UrlOpener owner) {
		this.target = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.target.open();
	}
	
}
