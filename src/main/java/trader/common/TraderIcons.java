package trader.common;

import obtator.jauthentication.IconProvider;

/** Images and icons of one item in several states and sizes.
 */
public interface TraderIcons extends IconProvider{
	/**
	 * Plain image of this item, kept apart from the getIcon form and from the hover, selected and
	 * disabled states below.
	 */
	java.awt.Image getImage();

	java.awt.Image getHover();

	@Override
	javax.swing.Icon getIcon();

	javax.swing.Icon getSelectedIcon();

	javax.swing.Icon getDisabledIcon();

	java.awt.Image getAlias();

	java.awt.Image getDisabledImage();

	/**
	 * Returns another TraderIcons, so a caller can switch to a second set offering the same states
	 * and sizes.
	 */
	TraderIcons getAlternate();

	/** Returns an image of the given size. */
	java.awt.Image getSizedImage(int size);

	/** Returns an image of the given size and scale. */
	java.awt.Image getScaledImage(int size, float scale);
}
