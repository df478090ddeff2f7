/*
 * Keeps a window's always-on-top setting in step with a toggle: each action event passes the
 * toggle's current selected state to WindowUtils.setOnTop.
 */
package obtator.trader.common;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obtator.jtscomponents.WindowUtils;

class CheckBoxActionListener implements ActionListener {
	final Window window;
	final MessageBase checkBox;

	CheckBoxActionListener(MessageBase checkBox, Window window) {
		this.checkBox = checkBox;
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		WindowUtils.setOnTop(this.window, this.checkBox.isSelected());
	}
	
}
