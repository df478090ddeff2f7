/*
 * Defines a theme pallet through its short getters, which every implementation must supply, and
 * maps the longer names that painters use onto them through default methods. Several long names
 * share one short getter: for example, getBorderColor and getOutlineColor both give outline()
 * unless overridden. BasePallet overrides many of these defaults in the opposite direction, making
 * its long getters the source. On a BasePallet, code that calls either set therefore gets the same
 * colour.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;
import java.awt.Font;

/**
 * Colours and fonts of one part of a theme. The short getters are the pallet itself; the long
 * getters used by the painters default to them.
 */
public interface Pallet {
	/**
	 * An implementation must not build a short getter on its matching long getter while that long
	 * getter is still the default that forwards here, or the two calls recurse.
	 */
	Color foreground();
	Color background();
	Color selectionForeground();
	Color selectionBackground();
	Color inactiveForeground();
	Color inactiveBackground();
	Color disabledForeground();
	Color disabledBackground();
	Color editForeground();
	Color editBackground();
	Color editDisabledForeground();
	Color editDisabledBackground();
	Color lightest();
	Color lighter();
	Color darker();
	Color darkest();
	Color veryContrast();
	Color contrast();
	Color contrastToBackground();
	Color inverseContrast();
	Color inverseVeryContrast();
	Color lowContrastOnLight();
	Color outline();
	Color focus();
	Color error();
	Color warning();
	Color highlight();
	Color shadow();
	Font font();
	Font secondaryFont();
	Font tertiaryFont();
	/**
	 * True for pallets with a dark background; BasePallet derives it from the brightness of the
	 * background.
	 */
	boolean dark();

	// Painter names for the pallet colours.
	default Color getForeground() { return foreground(); }
	default Color getBackground() { return background(); }
	default Color getBackgroundColor() { return background(); }
	default Color getTextColor() { return foreground(); }
	default Color getColor() { return foreground(); }
	default Color getTextForeground() { return editForeground(); }
	default Color getTextBackground() { return editBackground(); }
	default Color getSelectionForeground() { return selectionForeground(); }
	default Color getSelectionBackground() { return selectionBackground(); }
	default Color getAccentColor() { return focus(); }
	default Color getFocusColor() { return focus(); }
	default Color getInactiveForeground() { return inactiveForeground(); }
	default Color getInactiveBackground() { return inactiveBackground(); }
	default Color getDisabledForeground() { return disabledForeground(); }
	default Color getDisabledBackground() { return disabledBackground(); }
	default Color getDisabledColor() { return disabledForeground(); }
	default Color getLightestShade() { return lightest(); }
	default Color getLightShade() { return lighter(); }
	default Color getDarkShade() { return darker(); }
	default Color getDarkestShade() { return darkest(); }
	default Color getDarkFillColor() { return darkest(); }
	default Color getPanelColor() { return background(); }
	default Color getDialogBackground() { return background(); }
	/**
	 * Content and list areas default to the edit background rather than the plain background,
	 * matching text fields.
	 */
	default Color getContentBackground() { return editBackground(); }
	default Color getListBackground() { return editBackground(); }
	/**
	 * Table rows alternate between the edit background on odd rows and the lighter shade on even
	 * rows.
	 */
	default Color getOddRowColor() { return editBackground(); }
	default Color getEvenRowColor() { return lighter(); }
	default Color getAlternateBackground() { return lighter(); }
	default Color getHeaderBackground() { return darker(); }
	/**
	 * Tooltips and notes default to the plain background here; BasePallet instead gives notes a
	 * fixed colour and routes tooltips to it.
	 */
	default Color getToolTipBackground() { return background(); }
	default Color getNoteColor() { return background(); }
	default Color getOutlineColor() { return outline(); }
	default Color getBorderColor() { return outline(); }
	default Color getShadowColor() { return shadow(); }
	default Color getHighlightColor() { return highlight(); }
	default Color getBevelLight() { return lighter(); }
	default Color getBevelHighlight() { return lightest(); }
	default Color getBevelShadow() { return darker(); }
	default Color getBevelDarkShadow() { return darkest(); }
	default Font getFont() { return font(); }
	default Font getSecondaryFont() { return secondaryFont(); }
}
