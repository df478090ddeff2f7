/*
 * Button UI for the combo box arrow: paint centres a 9 by 5 arrow, drawn by
 * LauncherTextFieldUI.drawArrow in the combo's foreground colour, and paints nothing else itself.
 */
package obtator.jtscomponents.plaf;

import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Arrow button of a combo box: the combo's background with a down arrow in its foreground.
 */
final class ArrowButtonUI extends BasicButtonUI {
	private static final int ARROW_WIDTH = 9;
	private static final int ARROW_HEIGHT = 5;
	private final LauncherComboBoxUI comboUI;

	ArrowButtonUI(LauncherComboBoxUI comboUI) {
		this.comboUI = comboUI;
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		AbstractButton b = (AbstractButton) c;
		// The colour comes from the combo box of the owning LauncherComboBoxUI, so the arrow
		// follows the combo's foreground, not the button's.
		g.setColor(LauncherComboBoxUI.getComboBox(comboUI).getForeground());
		int x = (b.getWidth() - ARROW_WIDTH) / 2;
		// Example: a 20 by 16 button gives x = (20 - 9) / 2 = 5 and y = (16 - 5) / 2 = 5.
		int y = (b.getHeight() - ARROW_HEIGHT) / 2;
		// drawArrow draws from the origin, so the Graphics is moved to the arrow's corner and
		// moved back afterwards for any later painting with it.
		g.translate(x, y);
		LauncherTextFieldUI.drawArrow(g, ARROW_WIDTH, ARROW_HEIGHT);
		g.translate(-x, -y);
	}
}
