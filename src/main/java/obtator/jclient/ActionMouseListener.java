/*
 * Turns a mouse click into an ActionEvent for the wrapped listener, with the clicked component as
 * the source and no command string.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the label or button runs the action (lets a label act as a link).
 */
class ActionMouseListener extends MouseAdapter {
	final ActionListener action;

	ActionMouseListener(ActionListener theAction) {
		this.action = theAction;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// mouseClicked fires once per click, so a double click runs the action twice.
		this.action.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, null));
	}
}
