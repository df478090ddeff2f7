/*
 * Abstract Swing action that passes every event to its subclass through onAction and can carry an
 * ActionTag. The tag's text becomes the display name. When AppFlags.isFlagE() holds, the tag's
 * name is also set as the component name on the buttons it creates.
 */
package obtator.trader.action;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

import trader.common.TraderIcons;
import obtator.jtscomponents.ActionButton;
import obtator.jutils.AppFlags;
import obtator.trader.common.ResourceKeys;
import obtator.trader.common.tag.ActionTag;

public abstract class TaggedAction extends TraderAction {
	/**
	 * Null unless the action was built from an ActionTag. Only then do createButton and
	 * createTagButton name the button.
	 */
	private ActionTag tag;

	private static int[] flags;

	static {
		if (getFlags() != null) {
			setFlags(new int[4]);
		}
	}

	public ActionTag getTag() {
		return tag;
	}

	public abstract void onAction(ActionEvent e);

	public TaggedAction(String pName) {
		this(pName, ResourceKeys.NULL_IMAGE);
	}

	/**
	 * The tag must not be null, because its text is read before the field is set.
	 */
	public TaggedAction(ActionTag tag) {
		this(tag.getText(), ResourceKeys.NULL_IMAGE);
		this.tag = tag;
	}

	/**
	 * The implicit no-arg superclass constructor is used here, so a null icon is tolerated:
	 * setIconSource returns early on null.
	 */
	public TaggedAction(String pName, TraderIcons pIcon) {
		setDisplayName(pName);
		setIconSource(pIcon);
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		onAction(e);
	}

	/**
	 * Creates a Button and set up it.
	 */
	@Override
	public JButton createButton() {
		JButton button = super.createButton();
		if (AppFlags.isFlagE() && tag != null) {
			button.setName(tag.getName());
		}
		return button;
	}

	/**
	 * Creates a Button and set up it.
	 */
	public JButton createTagButton() {
		// Unlike createButton, this skips the superclass's UiFactory sizing and dialog-parent
		// lookup.
		JButton button = new ActionButton(this);
		if (AppFlags.isFlagE() && tag != null) {
			button.setName(tag.getName());
		}
		return button;
	}

	public static void setFlags(int[] flags) {
		TaggedAction.flags = flags;
	}

	public static int[] getFlags() {
		return flags;
	}
}
