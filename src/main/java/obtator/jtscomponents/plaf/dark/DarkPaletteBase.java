/*
 * Shared base for the dark palettes. It holds the colors common to them (note, error, warning and
 * two neutral grays) and maps the four generic shade getters onto each subclass's panel, field,
 * shadow and highlight colors. It also keeps a static dark-mode flag that any caller can read or
 * set.
 */
package obtator.jtscomponents.plaf.dark;

import java.awt.Color;

import obtator.jtscomponents.plaf.BasePallet;

public abstract class DarkPaletteBase extends BasePallet
{
	public static final Color noteColor;
	protected static final Color errorColor;
	protected static final Color warningColor;
	private static final Color mediumGrayColor;
	private static final Color darkGrayColor;
	private static boolean darkMode;
	
	static
	{
		noteColor = new Color(255, 248, 174);
		
		// The flag becomes true when this class is initialized. A superclass is always initialized
		// before its subclasses, so this happens before any dark palette is first used.
		setDarkMode(true);
		errorColor = Color.RED;
		warningColor = Color.YELLOW;
		mediumGrayColor = new Color(115,115,115);
		darkGrayColor = new Color(65,65,65);
	}
	
	public abstract Color getPanelColor();
	protected abstract Color getFieldColor();
	public abstract Color getShadowColor();
	public abstract Color getHighlightColor();
	
	@Override public Color getNoteColor() { return noteColor; }
	@Override public Color getErrorColor() { return errorColor; }
	@Override public Color getWarningColor() { return warningColor; }
	/**
	 * These getters are final, so every dark palette shares the 115 and 65 gray neutrals, the
	 * non-high-contrast setting and the shade mapping below.
	 */
	@Override public final Color getPrimaryNeutralColor() { return mediumGrayColor; }
	@Override public final Color getSecondaryNeutralColor() { return darkGrayColor; }
	@Override public final boolean isHighContrast() { return false; }
	@Override public final Color getLightestShade() { return getPanelColor(); }
	@Override public final Color getLightShade() { return getFieldColor(); }
	@Override public final Color getDarkShade() { return getShadowColor(); }
	@Override public final Color getDarkestShade() { return getHighlightColor(); }
	@Override public final Color getListBackground() { return getContentBackground(); }

	public static void setDarkMode(boolean inDarkMode) { darkMode = inDarkMode; }
	public static boolean isDarkMode() { return darkMode; }
	/**
	 * Always returns the opposite of isDarkMode.
	 */
	public static boolean isLightMode() { return isDarkMode() ? false : true; }
}
