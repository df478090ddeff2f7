/*
 * Collects buttons in the order they are added and exposes them through ButtonGroupModel, so the
 * ButtonGroups helpers can resize, reset or enable them together.
 */
package obtator.jtscomponents;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

public class ButtonList implements ButtonGroupModel {

	private final List<AbstractButton> buttons = new ArrayList<AbstractButton>();
	
	public ButtonList() {
		super();
	}

	/** Takes the buttons among the items, in order. */
	public ButtonList(Object[] items) {
		// A null array throws NullPointerException; null or non-button elements are skipped, since
		// instanceof is false for them.
		for (Object item : items) {
			if (item instanceof AbstractButton) {
				add((AbstractButton) item);
			}
		}
	}

	public void add(AbstractButton button) {
		buttons.add(button);
	}

	/** Gives every button the size of the largest. */
	public void equalizeSizes() {
		ButtonGroups.arrange(this);
	}
	
	@Override
	public AbstractButton getButton(int idx) {
		return buttons.get(idx);
	}

	@Override
	public int getButtonCount() {
		return buttons.size();
	}

	public void resetGroup() { ButtonGroups.resetGroup(this); }

	public void setAllEnabled(boolean target) {
		ButtonGroups.setAllEnabled(this, target);
	}

}
