package obtator.jtscomponents;

import javax.swing.AbstractButton;

/** Gives indexed access to a collection of buttons. */
public interface ButtonGroupModel {

	public abstract int getButtonCount();
	/**
	 * Valid indexes run from 0 to getButtonCount() minus 1.
	 */
	public abstract AbstractButton getButton(int idx);

}
