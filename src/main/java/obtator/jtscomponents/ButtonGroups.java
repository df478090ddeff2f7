/*
 * Static loops over a ButtonGroupModel by index that change the selection, enabled state or
 * preferred size of each button.
 */
package obtator.jtscomponents;

import java.awt.Dimension;

import javax.swing.AbstractButton;

/**
 * Operations on every button of a group.
 */
public final class ButtonGroups {
	private ButtonGroups() {
	}

	/** Deselects every button. */
	public static void resetGroup(ButtonGroupModel group) {
		for (int i = 0; i < group.getButtonCount(); i++) {
			group.getButton(i).setSelected(false);
		}
	}

	public static void setAllEnabled(ButtonGroupModel group, boolean enabled) {
		for (int i = 0; i < group.getButtonCount(); i++) {
			group.getButton(i).setEnabled(enabled);
		}
	}

	/** Gives every button the preferred width and height of the largest. */
	public static void arrange(ButtonGroupModel group) {
		Dimension max = new Dimension();
		for (int i = 0; i < group.getButtonCount(); i++) {
			AbstractButton b = group.getButton(i);
			// Clearing the forced size first lets getPreferredSize measure the content, so a later
			// arrange can also shrink the buttons.
			b.setPreferredSize(null);
			Dimension d = b.getPreferredSize();
			max.width = Math.max(max.width, d.width);
			max.height = Math.max(max.height, d.height);
		}
		for (int i = 0; i < group.getButtonCount(); i++) {
			// Each button gets its own Dimension copy, so changing one button's size object leaves
			// the others alone; an empty group is left unchanged.
			group.getButton(i).setPreferredSize(new Dimension(max));
		}
	}
}
