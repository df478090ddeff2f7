/*
 * Shows an IconLabelAction as a label that has only its icon and no text.
 */
package obtator.jclient;

import javax.swing.JLabel;

/**
 * Label showing the action's icon.
 */
class ActionLabel extends JLabel {
	ActionLabel(IconLabelAction action) {
		super(action.getSmallIcon());
	}
}
