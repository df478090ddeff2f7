/*
 * Serves as the common base of concrete theme pallets: a subclass supplies nine colours
 * (foreground, background, panel, shadow, outline, light and dark shade, error, warning), and
 * every other colour is derived from them through chains of getters. For example, getFocusColor
 * goes to getAccentColor, then getSelectionBackground, then getSelectionColor, and finally
 * getDarkShade. The short Pallet getters such as foreground() forward to these long getters, so
 * overriding one long getter changes that colour for every caller. Redeclaring getForeground and
 * its siblings abstract replaces the Pallet defaults that point back at the short getters, which
 * keeps the two sets from calling each other in a loop.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;

/**
 * Base of the theme pallets. Subclasses give the named colours; the short pallet getters and the
 * colours a family does not name fall back on them.
 */
public abstract class BasePallet implements Pallet {
	/**
	 * Used only when the UIManager has no Label.font entry, so font() never returns null.
	 */
	private static final Font DEFAULT_FONT = new Font(Font.DIALOG, Font.PLAIN, 12);

	/**
	 * Abstract here on purpose: the Pallet default calls foreground(), and foreground() in this
	 * class calls getForeground(), so inheriting that default would recurse without end.
	 */
	public abstract Color getForeground();
	public abstract Color getBackground();
	public abstract Color getPanelColor();
	public abstract Color getShadowColor();
	public abstract Color getOutlineColor();
	public abstract Color getLightShade();
	public abstract Color getDarkShade();
	public abstract Color getErrorColor();
	public abstract Color getWarningColor();

	public Color getTextColor() { return getForeground(); }
	/**
	 * Resolves through getSelectionBackground and getSelectionColor to getDarkShade unless a
	 * subclass overrides one of those steps.
	 */
	public Color getAccentColor() { return getSelectionBackground(); }
	public Color getControlTextColor() { return getForeground(); }
	public Color getControlColor() { return getPanelColor(); }
	/**
	 * The gray, light gray, white and dark gray getters return fixed AWT colours, the same for
	 * every theme, and feed the disabled and neutral colours below.
	 */
	public Color getGrayColor() { return Color.GRAY; }
	public Color getLightGrayColor() { return Color.LIGHT_GRAY; }
	public Color getWhiteColor() { return Color.WHITE; }
	public Color getDarkGrayColor() { return Color.DARK_GRAY; }
	public Color getDisabledColor() { return getGrayColor(); }
	public Color getFillColor() { return getDarkShade(); }
	public Color getDarkFillColor() { return getDarkestShade(); }
	/**
	 * Resolves through getLightestShade to getLightShade by default; getSecondaryPanelColor
	 * follows the same chain.
	 */
	public Color getPanelHighlightColor() { return getLightestShade(); }
	public Color getSecondaryPanelColor() { return getPanelHighlightColor(); }
	public Color getSelectionColor() { return getDarkShade(); }
	public Color getToolTipBackground() { return getNoteColor(); }
	public Color getBevelDarkShadow() { return getDarkestShade(); }
	public Color getBevelShadow() { return getDarkShade(); }
	public Color getBevelHighlight() { return getLightestShade(); }
	public Color getBevelLight() { return getLightShade(); }
	public Color getSilverColor() { return getPrimaryNeutralColor(); }
	public Color getPaleColor() { return getSecondaryNeutralColor(); }
	/** Dark when the background is darker than mid grey. */
	public boolean isDark() {
		// Weighs the red, green and blue channels by 299, 587 and 114 (summing to 1000) and
		// compares the sum with 128 × 1000. A background of (40, 40, 40) gives 40000 and counts as
		// dark. A background of (128, 128, 128) gives exactly 128000 and counts as light, because
		// the test is strict.
		Color bg = getBackground();
		return bg.getRed() * 299 + bg.getGreen() * 587 + bg.getBlue() * 114 < 128000;
	}
	public Color getSelectionForeground() { return getTextForeground(); }
	public Color getSelectionBackground() { return getSelectionColor(); }
	public Color getTextForeground() { return getForeground(); }
	public Color getTextBackground() { return getBackground(); }
	public Color getDisabledForeground() { return getDisabledColor(); }
	public Color getDisabledBackground() { return getBackground(); }
	public Color getDarkContrastColor() { return Color.BLACK; }
	public Color getLightContrastColor() { return Color.WHITE; }
	public Color getInactiveForeground() { return getDisabledForeground(); }
	public Color getInactiveBackground() { return getBackground(); }
	public Color getBorderColor() { return getOutlineColor(); }
	public Color getHeaderBackground() { return getDarkShade(); }
	public Color getAlternateBackground() { return getLightShade(); }
	public Color getDialogBackground() { return getBackground(); }
	public Color getContentBackground() { return getBackground(); }
	/**
	 * Returns the same fixed colour for every theme, as a new Color object on each call; tooltips
	 * reach it through getToolTipBackground.
	 */
	public Color getNoteColor() { return new Color(255, 255, 225); }
	public Color getPrimaryNeutralColor() { return getGrayColor(); }
	public Color getSecondaryNeutralColor() { return getLightGrayColor(); }
	public boolean isHighContrast() { return false; }
	/**
	 * Without an override the lightest and darkest shades equal the light and dark shades, so the
	 * four bevel colours collapse to two.
	 */
	public Color getLightestShade() { return getLightShade(); }
	public Color getDarkestShade() { return getDarkShade(); }
	public Color getListBackground() { return getContentBackground(); }
	public Color getHighlightColor() { return getLightestShade(); }
	public Color getFocusColor() { return getAccentColor(); }

	@Override public Color foreground() { return getForeground(); }
	@Override public Color background() { return getBackground(); }
	@Override public Color selectionForeground() { return getSelectionForeground(); }
	@Override public Color selectionBackground() { return getSelectionBackground(); }
	@Override public Color inactiveForeground() { return getInactiveForeground(); }
	@Override public Color inactiveBackground() { return getInactiveBackground(); }
	@Override public Color disabledForeground() { return getDisabledForeground(); }
	@Override public Color disabledBackground() { return getDisabledBackground(); }
	@Override public Color editForeground() { return getTextForeground(); }
	@Override public Color editBackground() { return getTextBackground(); }
	@Override public Color editDisabledForeground() { return getDisabledForeground(); }
	@Override public Color editDisabledBackground() { return getDisabledBackground(); }
	@Override public Color lightest() { return getLightestShade(); }
	@Override public Color lighter() { return getLightShade(); }
	@Override public Color darker() { return getDarkShade(); }
	@Override public Color darkest() { return getDarkestShade(); }
	/**
	 * Picks the extreme opposite of the background: white on a dark background, black on a light
	 * one; inverseVeryContrast returns the other of the two.
	 */
	@Override public Color veryContrast() { return isDark() ? getLightContrastColor() : getDarkContrastColor(); }
	@Override public Color contrast() { return getForeground(); }
	@Override public Color contrastToBackground() { return getTextForeground(); }
	@Override public Color inverseContrast() { return getBackground(); }
	@Override public Color inverseVeryContrast() { return isDark() ? getDarkContrastColor() : getLightContrastColor(); }
	@Override public Color lowContrastOnLight() { return getPrimaryNeutralColor(); }
	@Override public Color outline() { return getOutlineColor(); }
	@Override public Color focus() { return getFocusColor(); }
	@Override public Color error() { return getErrorColor(); }
	@Override public Color warning() { return getWarningColor(); }
	@Override public Color highlight() { return getHighlightColor(); }
	@Override public Color shadow() { return getShadowColor(); }
	@Override public Font font() {
		// Read on every call, so a Label.font installed in the UIManager later is picked up by the
		// next call.
		Font f = UIManager.getFont("Label.font");
		return f != null ? f : DEFAULT_FONT;
	}
	@Override public Font secondaryFont() { return font().deriveFont(Font.BOLD); }
	/**
	 * Two points smaller than font(): 12 becomes 10. font() is called twice here, once for the
	 * base font and once for its size.
	 */
	@Override public Font tertiaryFont() { return font().deriveFont(font().getSize2D() - 2f); }
	@Override public boolean dark() { return isDark(); }
}
