/*
 * Holds colours common to all themes; they are ColorUIResource values, so Swing treats them as
 * look-and-feel defaults it may replace.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;

/**
 * Colours shared by every theme.
 */
public final class ThemeColors {
	/** Colour of links in HTML text on dark backgrounds. */
	public static final Color LINK_COLOR = new ColorUIResource(102, 178, 255);

	private ThemeColors() {
	}
}
