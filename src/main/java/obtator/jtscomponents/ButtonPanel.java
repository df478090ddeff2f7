/*
 * JPanel for dialog buttons; finishLayout gives them equal sizes through ButtonGroups.arrange.
 */
package obtator.jtscomponents;

import javax.swing.JPanel;

/**
 * Row of dialog buttons; once all are added, finishLayout gives them one size.
 */
public class ButtonPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public void finishLayout() {
		ButtonGroups.arrange(new ContainerButtons(this));
		// revalidate makes the layout pick up the new preferred sizes.
		revalidate();
	}
}
